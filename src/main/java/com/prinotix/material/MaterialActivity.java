/*
 * Lets the user pick a material of the type named in the launching intent and returns its local
 * file path to the caller. onCreate binds the views, builds the list and only then starts
 * observing the view model, so the adapter exists before the first delivery arrives. A tap in
 * MaterialAdapter either calls downloadMaterial, or calls finishWithResult directly when the file
 * is already local. downloadMaterial saves the file, records its path and then calls
 * finishWithResult. The type "bg" selects a single-column list with background titles; any other
 * value selects a two-column staggered grid.
 */
package com.prinotix.material;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.DownloadFileListener;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.prinotix.cardmaker.R;
import com.prinotix.service.database.entities.Material;
import com.prinotix.viewmodel.MaterialViewModel;

import java.io.File;
import java.util.List;

import garteto.config.PathConfig;
import garteto.util.EventNames;
import garteto.util.NetworkUtils;

public class MaterialActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    public TextView mTitleText;
    public MaterialViewModel viewModel;
    private SweetAlertDialog progressDialog;
    /**
     * Last list delivered by the view model; it is the old side of the next diff and is the same
     * list object the adapter holds.
     */
    private List<Material> materials;
    private Activity activity;
    private RecyclerView recyclerView = null;
    private MaterialAdapter adapter = null;
    /**
     * Material being downloaded; the download callback reads it after downloadMaterial has
     * returned.
     */
    private Material material;
    private String typeName;
    /**
     * Created on the activity's thread and used to delay dialog dismissal and finishing.
     */
    private Handler handler = new Handler();

    /**
     * Launches the picker for a result; typeName travels as the "type_name" extra, and the caller
     * matches requestCode when the result carrying "extra_image_result" comes back.
     */
    public static void start(Activity activity, String typeName, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, MaterialActivity.class);
        intent.putExtra("type_name", typeName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Gets the view model lazily and observes the list for typeName while this activity is alive;
     * null deliveries are ignored.
     */
    private void observeMaterials(String typeName) {
        if (this.viewModel == null) {
            this.viewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        }
        this.viewModel.getMaterials(typeName).observe(this, new Observer<List<Material>>() {
            @Override
            public void onChanged(List<Material> list) {
                if (list != null) {
                    // While nothing has been shown yet, the whole list is swapped in and redrawn,
                    // since there is no baseline to diff against.
                    if (MaterialActivity.this.materials == null || MaterialActivity.this.materials.size() == 0) {
                        MaterialActivity.this.materials = list;
                        MaterialActivity.this.adapter.setItems(list);
                        MaterialActivity.this.adapter.notifyDataSetChanged();
                        return;
                    }
                    // Later deliveries are diffed by id with move detection, e.g. old [1,2,3] and
                    // new [1,3,4] dispatch a removal of 2 and an insert of 4; materials is
                    // replaced afterwards so the next diff starts from this list.
                    DiffUtil.calculateDiff(new MaterialDiffCallback(MaterialActivity.this.materials, list), true).dispatchUpdatesTo(MaterialActivity.this.adapter);
                    MaterialActivity.this.adapter.setItems(list);
                    MaterialActivity.this.materials = list;
                }
            }
        });
    }

    /**
     * Must run after ButterKnife.bind, because initToolbar uses the bound views, and before
     * observeMaterials, because the observer writes to the adapter.
     */
    private void initRecyclerView() {
        RecyclerView.LayoutManager layoutManager;
        initToolbar();
        this.recyclerView = this.activity.findViewById(R.id.recyclerView);
        if (isBackground()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            layoutManager = linearLayoutManager;
        } else {
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
            layoutManager = staggeredGridLayoutManager;
        }
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter casts the context it receives to MaterialActivity, so it must be given this
        // activity.
        this.adapter = new MaterialAdapter(this.activity, false);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void initToolbar() {
        this.mTitleText.setText(R.string.material_page_title_bg);
        setSupportActionBar(this.toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Hides the default title and up arrow so that the bound title TextView is the only
            // title shown.
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        // The final title depends on typeName, so typeName must already be read when this runs.
        this.mTitleText.setText(isBackground() ? R.string.material_page_title_bg : R.string.material_page_title_img);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_material);
        ButterKnife.bind(this);
        this.activity = this;
        // Null when the extra is missing, which isBackground treats as the image type.
        this.typeName = getIntent().getStringExtra("type_name");
        isBackground();
        initRecyclerView();
        observeMaterials(this.typeName);
    }

    /**
     * Shows a non-cancelable progress dialog and downloads the material's original image into
     * external storage; a null material does nothing. Without a network the dialog turns into an
     * error and no download starts.
     */
    public void downloadMaterial(Material material) {
        if (material != null) {
            this.material = material;
            this.progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            this.progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            if (!NetworkUtils.isNetworkAvailable(this)) {
                this.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                this.progressDialog.setTitle("网络不可用");
                return;
            }
            // Counts the download as a background or image event, labeled with the material id.
            StatService.onEvent(this, material.isBg() ? EventNames.downMaterBg : EventNames.downMaterImg, "" + this.material.getId(), 1);
            // The saved file is named after the id, e.g. id 42 becomes "42.png", and is fetched
            // from the material's original URL.
            final BmobFile bmobFile = new BmobFile(this.material.getId() + ".png", null, this.material.getOrgUrl());
            // The target is the materialDir folder under external storage; done receives either
            // the saved path or an exception.
            bmobFile.download(new File(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(PathConfig.materialDir).toString(), bmobFile.getFilename()), new DownloadFileListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void done(String savePath, BmobException bmobException) {
                    if (bmobException == null) {
                        Log.i("MaterialFragment", "done: savePath =" + savePath);
                        // On success the dialog shows the success text and is dismissed half a
                        // second later.
                        MaterialActivity.this.progressDialog.setTitle(MaterialActivity.this.getResources().getString(R.string.preview_download_template_success));
                        MaterialActivity.this.progressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        MaterialActivity.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MaterialActivity.this.progressDialog.dismiss();
                            }
                        }, 500);
                        // On success, the stored record gets the local path, the dialog closes and
                        // the activity finishes with it. If no stored record is found, the picker
                        // stays open once the dialog is dismissed.
                        if (MaterialActivity.this.viewModel != null && MaterialActivity.this.material != null) {
                            Material savedMaterial = MaterialActivity.this.viewModel.getMaterialById(MaterialActivity.this.material.getId());
                            if (savedMaterial != null) {
                                savedMaterial.setOrgPath(savePath);
                                MaterialActivity.this.viewModel.updateMaterial(savedMaterial);
                                MaterialActivity.this.progressDialog.dismiss();
                                MaterialActivity.this.finishWithResult(savedMaterial);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // On failure the dialog turns into an error and closes after 500 ms, and the
                    // picker stays open for another try.
                    MaterialActivity.this.progressDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    MaterialActivity.this.progressDialog.setTitle("下载失败");
                    MaterialActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MaterialActivity.this.progressDialog.dismiss();
                        }
                    }, 500);
                }

                @Override
                public void onProgress(Integer value, long networkSpeed) {
                }
            });
        }
    }

    /**
     * True only for the exact type "bg"; a null typeName gives false.
     */
    public boolean isBackground() {
        if ("bg".equals(this.typeName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the material's local path to the caller and finishes. It does nothing when material
     * is null or has no orgPath, so an item that still needs a download cannot end the picker
     * here.
     */
    public void finishWithResult(final Material material) {
        if (material == null || TextUtils.isEmpty(material.getOrgPath())) {
            return;
        }
        // Counts the use as a background or image event, labeled with the material id.
        if (material.isBg()) {
            StatService.onEvent(this, EventNames.useMaterBg, "" + material.getId(), 1);
        } else {
            StatService.onEvent(this, EventNames.useMaterImg, "" + material.getId(), 1);
        }
        // Finishing is posted with a 2 ms delay rather than run inline.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("extra_image_result", material.getOrgPath());
                // The caller reads the local file path from "extra_image_result".
                MaterialActivity.this.setResult(RESULT_OK, intent);
                MaterialActivity.this.finish();
            }
        }, 2);
    }
}
