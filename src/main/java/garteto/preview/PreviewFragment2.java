/*
 * Shows Preview entries in a vertical card list and keeps it in sync with PreviewViewModel, while
 * also observing the font list from FontViewModel. Work starts only after the activity reports
 * both requested permissions granted, either at once in onCreateView or later through the
 * activity's permission callback. The first non-empty emission reloads the adapter outright; later
 * ones are diffed against the held list, and a change in item count scrolls back to the top. Log
 * lines under the Preview_Preview tag trace each path.
 */
package garteto.preview;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotix.activity.PermissionActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Font;
import com.prinotix.service.database.entities.Preview;
import com.prinotix.viewmodel.FontViewModel;
import com.prinotix.viewmodel.PreviewViewModel;

import java.util.List;

import garteto.util.FileHelper;

/**
 * Preview Fragment
 */
public class PreviewFragment2 extends Fragment {

    private TextView emptyTipView;

    private RecyclerView recyclerView = null;
    private CardAdapter adapter = null;

    private View rootView;

    private PreviewActivity activity;

    public PreviewViewModel previewViewModel;
    private FontViewModel fontViewModel;

    private List<Preview> previews;

    /**
     * Creates each view model on first use and binds both observers to the view lifecycle, so they
     * stop when the view is destroyed.
     */
    private void observePreviews(){
        if (previewViewModel == null){
            previewViewModel = ViewModelProviders.of(this).get(PreviewViewModel.class);
        }
        previewViewModel.getPreviews().observe(getViewLifecycleOwner(), new Observer<List<Preview>>() {
            @Override
            public void onChanged(@Nullable List<Preview> previews) {
                Log.i("Preview_Preview", "onChanged: previews");
                if (previews != null){
                    Log.i("Preview_Preview", "onChanged: previews =" + previews.size());
                    // Nothing held yet, or an empty list held, means no diff is worth running: for
                    // example, after an empty emission a list of four is shown by
                    // notifyDataSetChanged.
                    if (PreviewFragment2.this.previews == null || PreviewFragment2.this.previews.size() == 0){
                        Log.i("Preview_Preview", "onChanged: mPreviews.size() == 0");
                        adapter.setItems(previews);
                        adapter.notifyDataSetChanged();
                        PreviewFragment2.this.previews = previews;
                        Log.i("Preview_Preview", "onChanged: notifyDataSetChanged");
                        return;
                    }
                    if (previews != null){
                        Log.i("Preview_Preview", "onChanged: calculateDiff");
                        // Measured before the field is replaced; for example, going from five to
                        // six previews scrolls to position 0, while five to five keeps the scroll
                        // position.
                        boolean itemCountChange = PreviewFragment2.this.previews.size() != previews.size();
                        // The diff runs on the main thread with move detection; updates are
                        // dispatched before setItems, and the field then holds this list as the
                        // base for the next diff.
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PreviewDiffCallback(PreviewFragment2.this.previews, previews), true);
                        diffResult.dispatchUpdatesTo(adapter);
                        adapter.setItems(previews);
                        PreviewFragment2.this.previews = previews;
                        if (itemCountChange){
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
            }
        });

        if (fontViewModel == null){
            fontViewModel = ViewModelProviders.of(this).get(FontViewModel.class);
        }
        // The handler is empty; observing still keeps the font LiveData active while this fragment's
        // view is started.
        fontViewModel.getFonts().observe(getViewLifecycleOwner(), new Observer<List<Font>>() {
            @Override
            public void onChanged(@Nullable List<Font> fonts) {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Preview_Preview", "onCreateView: " );
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);

        emptyTipView = rootView.findViewById(R.id.empty_tip);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Relies on activity having been assigned in onCreate before the view is built.
        adapter = new CardAdapter(activity, 1);
        recyclerView.setAdapter(adapter);
        // A new adapter shows nothing yet, so the next list is its first load.
        previews = null;

        // Added after the adapter, the decoration gives every card side and bottom spacing and the
        // first card a top gap.
        recyclerView.addItemDecoration(new PreviewSpacingDecoration(activity));

        // permission request codes checked by the activity
        final int[] permissions = new int[]{7, 6};
        if (activity.arePermissionsGranted(permissions)){
            FileHelper.createBaseDirectories();
            observePreviews();
        } else {
            // The callback re-checks both codes, so observing starts only when every requested
            // permission is granted; the callback is registered before the request so it is in
            // place for the result.
            activity.setCallback(new PermissionActivity.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (activity.arePermissionsGranted(permissions)){
                        FileHelper.createBaseDirectories();
                        observePreviews();
                    }
                }
            });
            activity.requestPermissions(permissions);
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captures the host before onCreateView runs; the cast assumes a PreviewActivity host and
        // throws ClassCastException otherwise.
        activity = (PreviewActivity) getActivity();
    }
}
