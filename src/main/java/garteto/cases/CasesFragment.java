/*
 * Shows saved Cases in a vertical card list once the activity reports both requested permissions
 * granted, then keeps the list in sync with the CasesViewModel. onCreate must run first so the
 * activity reference exists for the adapter, decoration and permission checks in onCreateView.
 * Each list the LiveData emits either fully reloads the adapter or is diffed against the previous
 * one.
 */
package garteto.cases;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotix.activity.PermissionActivity;
import com.prinotix.activity.PreviewActivity;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Cases;
import com.prinotix.viewmodel.CasesViewModel;

import java.util.List;

import garteto.preview.CardAdapter;
import garteto.preview.PreviewSpacingDecoration;
import garteto.util.FileHelper;

/**
 * Cases Fragment
 */
public class CasesFragment extends Fragment {

    private TextView emptyTipView;

    private RecyclerView recyclerView = null;
    private CardAdapter adapter = null;

    private View rootView;

    private PreviewActivity activity;

    public CasesViewModel casesViewModel;
    private List<Cases> cases;

    /**
     * Observers are bound to the view lifecycle, so a rebuilt view registers afresh and the old
     * observer is dropped when its view is destroyed.
     */
    private void observeCases(){
        if (casesViewModel == null){
            casesViewModel = ViewModelProviders.of(this).get(CasesViewModel.class);
        }
        casesViewModel.getCases().observe(getViewLifecycleOwner(), new Observer<List<Cases>>() {
            @Override
            public void onChanged(@Nullable List<Cases> cases) {
                if (cases != null){
                    // Full reload when nothing is held yet: for example, if the previous emission
                    // was an empty list, a list of three arrives as a plain notifyDataSetChanged
                    // with no diff.
                    if (CasesFragment.this.cases == null || CasesFragment.this.cases.size() == 0){
                        CasesFragment.this.cases = cases;
                        adapter.setItems(cases);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // The diff runs synchronously on the main thread with move detection on;
                    // updates go out first, then the adapter and the field take the new list so
                    // the next emission diffs against it.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CasesDiffCallback(CasesFragment.this.cases, cases), true);
                    diffResult.dispatchUpdatesTo(adapter);
                    adapter.setItems(cases);
                    CasesFragment.this.cases = cases;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);

        emptyTipView = rootView.findViewById(R.id.empty_tip);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The 3 is passed to CardAdapter as is, where PreviewFragment2 passes 1.
        adapter = new CardAdapter(activity, 3);
        recyclerView.setAdapter(adapter);
        // A new adapter shows nothing yet, so the next list is its first load.
        cases = null;

        recyclerView.addItemDecoration(new PreviewSpacingDecoration(activity));

        // permission request codes checked by the activity
        final int[] permissions = new int[]{7, 6};
        if (activity.arePermissionsGranted(permissions)){
            FileHelper.createBaseDirectories();
            observeCases();
        } else {
            // Until both are granted, observing is deferred to the activity's callback, which
            // re-checks both codes so a partial grant leaves the list unobserved.
            activity.setCallback(new PermissionActivity.PermissionCallback() {
                @Override
                public void onPermissionsGranted() {
                    if (activity.arePermissionsGranted(permissions)){
                        FileHelper.createBaseDirectories();
                        observeCases();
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
        activity = (PreviewActivity) getActivity();
    }
}
