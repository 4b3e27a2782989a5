/*
 * Shows the saved cards in a vertical list once permissions 7 and 6 are granted and the base
 * directories exist. loadCards first watches the share switch, which turns the adapter's print
 * mode on or off, and then watches the card list from MyCardViewModel. If no list is held yet or
 * it is empty, the next list is set on the adapter in one step. Later lists are diffed against the
 * held one with MyCardDiffCallback. Deletes go to the database on a background executor, and
 * results for request code 1282 go to the adapter.
 */
package garteto.preview;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.prinotix.activity.PermissionActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.AppDataBase;
import com.prinotix.service.database.entities.MyCard;
import com.prinotix.service.database.entities.SwitchOnOff;
import com.prinotix.viewmodel.MyCardViewModel;
import com.prinotix.viewmodel.SwitchOnOffViewModel;

import java.util.List;

import garteto.util.AppExecutors;
import garteto.util.FileHelper;

public class PreviewFragment extends Fragment {
    private RecyclerView recyclerView = null;
    private CardAdapter adapter = null;
    /**
     * The list last given to the adapter; each new list from the view model is diffed against it,
     * and null or empty means the next list is applied with a full refresh.
     */
    private List<MyCard> cards;
    private PreviewActivity activity;

    private MyCardViewModel viewModel;
    private TextView emptyTipView;

    private View rootView;
    private SwitchOnOff shareSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PreviewActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);
        emptyTipView = rootView.findViewById(R.id.empty_tip);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CardAdapter(activity, 2);
        recyclerView.setAdapter(adapter);
        // A new adapter shows nothing yet, so the next list is its first load.
        cards = null;
        recyclerView.addItemDecoration(new PreviewSpacingDecoration(activity));
        // Cards are only loaded once the required permissions are granted
        final int[] permissions = new int[]{7, 6};
        // FileHelper.createBaseDirectories runs before loadCards on both paths.
        if (activity.arePermissionsGranted(permissions)) {
            FileHelper.createBaseDirectories();
            loadCards();
        } else {
            // The callback checks the permissions again, so cards load only if both are granted
            // when it fires.
            activity.setCallback(new PermissionActivity.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (activity.arePermissionsGranted(permissions)) {
                        FileHelper.createBaseDirectories();
                        loadCards();
                    }
                }
            });
            activity.requestPermissions(permissions);
        }
        return rootView;
    }

    /**
     * viewModel is set only inside loadCards, so this needs cards to have been loaded first.
     */
    public void selectCard(MyCard selectedOne) {
        if (selectedOne == null) {
            return;
        }
        viewModel.selectCard(selectedOne);
    }

    /**
     * Removes the card's row; the observed list then drops it from the page.
     */
    public void deleteCard(final MyCard card) {
        AppExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppDataBase.getInstance(activity).myCardDao().delete(card);
            }
        });
    }

    private void loadCards() {
        Log.i("Preview_MyCard", "getData: ");
        // The switch observer is tied to the view's lifecycle, so it stops with the view and is
        // added again when loadCards next runs.
        observeShareSwitch();
        if (viewModel == null) {
            // The view model is looked up once and reused if loadCards runs again for a new view.
            viewModel = ViewModelProviders.of(this).get(MyCardViewModel.class);
        }
        viewModel.getCards().observe(getViewLifecycleOwner(), new Observer<List<MyCard>>() {
            @Override
            public void onChanged(List<MyCard> myCards) {
                Log.i("Preview_MyCard", "onChanged: ");
                // The empty tip shows for a null or zero-size list, and a null list leaves the
                // adapter as it was.
                emptyTipView.setVisibility(myCards == null || myCards.size() == 0 ? View.VISIBLE : View.GONE);
                if (myCards == null)
                    return;
                Log.i("Preview_MyCard", "onChanged: " + myCards.size());
                // For example, a first list of three cards is set with notifyDataSetChanged; if a
                // later list holds ids 1 and 3 where the old one held 1, 2 and 3, the diff sends a
                // single removal at position 1.
                if (cards == null || cards.size() == 0) {
                    Log.i("Preview_MyCard", "onChanged: mMyCards == null ");
                    adapter.setItems(myCards);
                    adapter.notifyDataSetChanged();
                    cards = myCards;
                    Log.i("Preview_MyCard", "onChanged: notifyDataSetChanged");
                    return;
                }
                Log.i("Preview_MyCard", "onChanged: DiffResult");
                // Passing true for detectMoves lets reordered ids be reported as moves; the held
                // list and the adapter's items are replaced only after the updates are dispatched.
                DiffUtil.calculateDiff(new MyCardDiffCallback(cards, myCards), true).dispatchUpdatesTo(adapter);
                cards = myCards;
                adapter.setItems(cards);
            }
        });
    }

    private void observeShareSwitch() {
        ViewModelProviders.of(this)
                .get(SwitchOnOffViewModel.class)
                .getSwitch("btn_share_print")
                .observe(getViewLifecycleOwner(), new Observer<SwitchOnOff>() {
                    @Override
                    public void onChanged(SwitchOnOff switchOnOff) {
                        Logger.i("Preview_MyCard", "onChanged: ");
                        shareSwitch = switchOnOff;
                        // A missing switch row counts as off, so print mode is turned off.
                        if (null == switchOnOff || !switchOnOff.isOn()) {
                            adapter.setPrintMode(false);
                            return;
                        }
                        adapter.setPrintMode(true);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("Preview_MyCard", "onActivityResult: requestCode:%d resultCode:%d", requestCode, resultCode);
        // Only request code 1282 is passed to the adapter, and every other result stops at the
        // superclass call.
        if (1282 == requestCode) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
