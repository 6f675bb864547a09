/*
 * Reads its setup from the fragment arguments in onCreate, then loads image paths from MediaStore
 * on an IO thread and swaps them into images on the main thread. GridAdapter shows images plus an
 * optional camera cell in front, so each position is shifted by offset(). Image taps go through
 * onImageClick, which updates selected and reports the change to the host through
 * ImageSelectCallback. A camera tap writes the photo to cameraFile, and onActivityResult either
 * reports that file or deletes it.
 */
package com.zenmelin.wanya.module.basic.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenmelin.wanya.widget.SquareFrameLayout;
import com.zenmelin.wolf.common.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The grid of MultiImageSelectorActivity: the device's images, newest first, with a camera cell in
 * front when asked for. In single mode a tap is the result; in multi mode taps select and
 * unselect, up to the maximum count. The choices go to the activity through ImageSelectCallback.
 */
public class ImageGridFragment extends Fragment {

    /**
     * Lets onActivityResult tell the camera result apart from other results this fragment
     * receives.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int SPAN_COUNT = 3;

    /**
     * The host activity implements this, and onAttach picks it up from the context.
     */
    public interface ImageSelectCallback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraImageCaptured(File imageFile);
    }

    /**
     * Stays null when the host does not implement the interface; taps are then ignored and camera
     * results are not reported.
     */
    private ImageSelectCallback callback;
    private int maxCount;
    /**
     * Only MODE_SINGLE is special-cased; any other value acts as multi mode.
     */
    private int mode;
    private boolean showCamera;
    private String fileProviderName;
    /**
     * Paths currently checked, seeded from the default list so earlier choices show as checked.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * Image paths in query order, newest first; the camera cell is not in this list.
     */
    private final List<String> images = new ArrayList<>();
    private final GridAdapter adapter = new GridAdapter();
    /**
     * Set by openCamera for the pending capture and cleared after its result arrives.
     */
    private File cameraFile;
    /**
     * Kept so onDestroyView can stop the query.
     */
    private Disposable loading;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageSelectCallback) {
            callback = (ImageSelectCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getInt gives 0 when the extra is absent; with maxCount 0 in multi mode, every new tap
        // hits the limit toast.
        maxCount = args.getInt(MultiImageSelectorActivity.EXTRA_MAX_SELECT_COUNT);
        mode = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT_MODE);
        showCamera = args.getBoolean(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA);
        fileProviderName = args.getString(MultiImageSelectorActivity.EXTRA_FILE_PROVIDER_NAME);
        ArrayList<String> defaults = args.getStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_LIST);
        if (defaults != null) {
            selected.addAll(defaults);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The grid is built in code, so no layout file is inflated.
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), SPAN_COUNT));
        grid.setAdapter(adapter);
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is captured so the background query does not hold the activity.
        final Context appContext = view.getContext().getApplicationContext();
        // queryImages runs on Schedulers.io(), and the results are applied on the main thread,
        // where the adapter may be touched.
        loading = Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                return queryImages(appContext);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> paths) throws Exception {
                        // The list is replaced rather than appended, so a second load cannot
                        // duplicate entries.
                        images.clear();
                        images.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastUtils.showCenter("图片加载失败");
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing stops a late result from updating the adapter after the view is gone.
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }

    private static List<String> queryImages(Context context) {
        List<String> paths = new ArrayList<>();
        // Asks only for the file path column, sorted by DATE_ADDED descending, so the newest
        // images come first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, so the grid shows only the camera cell if one is
        // enabled.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips rows with no path and rows whose file is no longer on disk.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                cursor.close();
            }
        }
        return paths;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no activity or no app to handle the capture intent, it shows a toast and returns
        // without creating cameraFile.
        if (getActivity() == null || intent.resolveActivity(getActivity().getPackageManager()) == null) {
            ToastUtils.showCenter("没有可用的相机");
            return;
        }
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file name comes from the current time in milliseconds, so separate captures get
        // separate names.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Without a provider name it passes a plain file Uri; with one, it passes a content Uri
        // from FileProvider for that authority.
        Uri uri = TextUtils.isEmpty(fileProviderName) ? Uri.fromFile(cameraFile)
                : FileProvider.getUriForFile(getActivity(), fileProviderName, cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app write access to the content Uri, so it can store the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // A capture counts only when the result is OK and the file really exists.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.exists()) {
                if (callback != null) {
                    callback.onCameraImageCaptured(cameraFile);
                }
            } else if (cameraFile != null) {
                // On cancel or failure the leftover file is deleted.
                cameraFile.delete();
            }
            // Cleared in every case, so a later result cannot reuse an old file.
            cameraFile = null;
        }
    }

    private void onImageClick(String path) {
        if (callback == null) {
            return;
        }
        // In single mode a tap is the whole result and selected is left untouched.
        if (mode == MultiImageSelectorActivity.MODE_SINGLE) {
            callback.onSingleImageSelected(path);
        } else if (selected.contains(path)) {
            selected.remove(path);
            callback.onImageUnselected(path);
        } else if (selected.size() >= maxCount) {
            ToastUtils.showCenter("最多只能选择" + maxCount + "张图片");
        } else {
            selected.add(path);
            callback.onImageSelected(path);
        }
        // Rebinds every cell so the check marks match selected.
        adapter.notifyDataSetChanged();
    }

    private class GridAdapter extends RecyclerView.Adapter<CellHolder> {

        /**
         * The camera cell takes position 0 when it is shown; image i is then at position i + 1.
         */
        private int offset() {
            return showCamera ? 1 : 0;
        }

        @NonNull
        @Override
        public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            SquareFrameLayout cell = new SquareFrameLayout(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cell.setPadding(2, 2, 2, 2);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView markView = new TextView(context);
            markView.setGravity(Gravity.CENTER);
            markView.setTextColor(0xffffffff);
            cell.addView(markView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new CellHolder(cell, imageView, markView);
        }

        @Override
        public void onBindViewHolder(@NonNull CellHolder holder, int position) {
            // Clears any pending Glide load, so a recycled cell cannot later receive an image
            // meant for an image cell.
            if (position < offset()) {
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(0xff333333);
                holder.markView.setBackgroundColor(0x00000000);
                holder.markView.setText("拍照");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            // Maps the position back to the list; with the camera shown, position 1 is images[0].
            final String path = images.get(position - offset());
            Glide.with(holder.imageView).load(path).centerCrop().into(holder.imageView);
            boolean checked = selected.contains(path);
            holder.markView.setBackgroundColor(checked ? 0x88000000 : 0x00000000);
            holder.markView.setText(checked ? "✓" : "");
            // The listener is set on every bind because recycled holders keep the previous cell's
            // listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClick(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The camera cell is counted on top of the images.
            return images.size() + offset();
        }
    }

    /**
     * Keeps the two child views so binding needs no view lookups.
     */
    private static class CellHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView markView;

        CellHolder(View itemView, ImageView imageView, TextView markView) {
            super(itemView);
            this.imageView = imageView;
            this.markView = markView;
        }
    }
}
