/*
 * Lets the user pick images from a grid, either one image or several, and returns the chosen paths
 * to the caller as a string list under EXTRA_SELECT_RESULT. The intent extras are read into fields
 * first, then packed into a bundle for the ImageGridFragment that fills the image_grid container.
 * The fragment reports each pick back through the callback methods, which keep selectedImages in
 * step and refresh the title's right view. A save click, a single pick or a camera capture sets
 * the result and finishes, while the toolbar's menu item cancels.
 */
package com.zenmelin.wanya.module.basic.album;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图选择
 */
public class MultiImageSelectorActivity extends WanYaBaseActivity implements ImageGridFragment.ImageSelectCallback {

    /** 最大图片选择次数，int类型 */
    public final static String EXTRA_MAX_SELECT_COUNT = "max_select_count";
    /** 选择模式，int类型 */
    public final static String EXTRA_SELECT_COUNT_MODE = "select_count_mode";
    /** 是否显示相机，boolean类型 */
    public final static String EXTRA_SHOW_CAMERA = "show_camera";
    /** 选择结果，返回为ArrayList&lt;String&gt;图片路径集合 */
    public final static String EXTRA_SELECT_RESULT = "select_result";
    /** 默认选择集合 */
    public final static String EXTRA_DEFAULT_LIST = "default_list";
    /**
     * Passed through to the grid fragment but never read by this class; stays null when the extra
     * is absent.
     */
    public final static String EXTRA_FILE_PROVIDER_NAME = "file_provider_name";

    public static final int MODE_SINGLE = 0;// 单选
    public static final int MODE_MULTI = 1; // 多选

    /**
     * Used when the caller gives no max count; this class only forwards the limit to the fragment
     * and never checks it itself.
     */
    private static final int DEFAULT_MAX_COUNT = 9;

    private int selectCountMode; // 多选和单选
    private boolean showCamera; // 是否显示相机
    private String fileProviderName;
    // 已选择的图片
    private ArrayList<String> selectedImages = new ArrayList<>();
    // 最大图片数量
    private int maxSelectCount = DEFAULT_MAX_COUNT;

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);

        maxSelectCount = intent.getIntExtra(EXTRA_MAX_SELECT_COUNT, DEFAULT_MAX_COUNT);

        // Defaults to multi mode; single mode skips both the default list below and the save text
        // in initToolbar.
        selectCountMode = intent.getIntExtra(EXTRA_SELECT_COUNT_MODE, MODE_MULTI);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);

        // In single mode a default list is ignored, so selectedImages stays the empty list it was
        // created with.
        if (selectCountMode == MODE_MULTI && intent.hasExtra(EXTRA_DEFAULT_LIST)) {
            selectedImages = intent.getStringArrayListExtra(EXTRA_DEFAULT_LIST);
        }

        if (intent.hasExtra(EXTRA_FILE_PROVIDER_NAME)) {
            fileProviderName = intent.getStringExtra(EXTRA_FILE_PROVIDER_NAME);
        }
    }

    @Override
    protected boolean initWindow(Bundle savedInstanceState) {
        boolean result = super.initWindow(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pohoto_selecotr_page;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second grid. The bundle reads the
        // fields filled by handleIntent.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_MAX_SELECT_COUNT, maxSelectCount);
            bundle.putInt(EXTRA_SELECT_COUNT_MODE, selectCountMode);
            bundle.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
            bundle.putString(EXTRA_FILE_PROVIDER_NAME, fileProviderName);
            bundle.putStringArrayList(EXTRA_DEFAULT_LIST, selectedImages);
            getSupportFragmentManager().beginTransaction().add(R.id.image_grid, Fragment.instantiate(this, ImageGridFragment.class.getName(), bundle)).commit();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // 初始化标题
        if (selectCountMode == MODE_MULTI) {
            getTitleView().setupRightView("保存");
        }
    }

    @Override
    protected void initViews() {
        getTitleView().setupRightView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null selection returns RESULT_CANCELED with no data rather than an
                // empty list.
                if (selectedImages != null && selectedImages.size() > 0) {
                    Intent data = new Intent();
                    data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 返回
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    /**
     * Sets the text to the save label while one or more paths are held and to null when none are.
     */
    private void updateRightButton(ArrayList<String> selectImgs) {
        String text = null;
        if (selectImgs != null && selectImgs.size() > 0) {
            text = "保存";
        }
        getTitleView().setupRightView(text);
    }

    @Override
    public void onSingleImageSelected(String path) {

        Intent data = new Intent();
        // Appends to selectedImages; in single mode handleIntent leaves that list empty, so unless
        // other callbacks added paths the result is just this one path.
        selectedImages.add(path);
        data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageSelected(String path) {
        // The contains check keeps each path at most once, which lets onImageUnselected drop it
        // with a single remove.
        if (!selectedImages.contains(path)) {
            selectedImages.add(path);
        }
        updateRightButton(selectedImages);
    }

    @Override
    public void onImageUnselected(String path) {
        if (selectedImages.contains(path)) {
            selectedImages.remove(path);
        }
        updateRightButton(selectedImages);
    }

    @Override
    public void onCameraImageCaptured(File imageFile) {
        if (imageFile != null) {
            // Asks the media scanner to index the new file so it shows up in the gallery. Its path
            // then joins any paths already selected, so in multi mode the result carries both. A
            // null file does nothing and the screen stays open.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));

            Intent data = new Intent();
            selectedImages.add(imageFile.getAbsolutePath());
            data.putStringArrayListExtra(EXTRA_SELECT_RESULT, selectedImages);
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
