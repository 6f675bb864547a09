/*
 * Shows a finished drawing loaded from a local file, in a wrap-content dialog near the top of the
 * screen. The title is either the current question's content or the painter's number. The
 * constructor only stores the listener, target number, painter info and file path. initData
 * compares the target with the game manager's current drawer to pick the title, then loads the
 * file into the image view. Share and download hand that same file path to the exhibition
 * listener, and submit only closes the dialog.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.module.game.draw.DrawGameManager;
import com.zenmelin.wanya.module.game.draw.DrawPlayerInfo;
import com.zenmelin.wanya.module.game.draw.listener.DrawExhibitionListener;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wanya.util.ImageLoader2;

import java.io.File;
import java.util.Locale;

public class DrawFinishExhibitionDialog extends CompatDialog implements View.OnClickListener {

    private TextView titleTextView;
    private String filePath;
    private ImageView imageView;
    private View shareButton;
    private View downloadButton;
    private View submitButton;
    private final DrawPlayerInfo pictureInfo;
    /**
     * Compared with DrawGameManager's current drawer number; a match means the picture is the
     * current drawer's and the title shows the question.
     */
    private final int targetId;

    private DrawExhibitionListener exhibitionListener;

    public DrawFinishExhibitionDialog(Context context, DrawExhibitionListener drawExhibitionListener, int targetId, DrawPlayerInfo pictureInfo, String filePath) {
        super(context);
        this.filePath = filePath;
        this.pictureInfo = pictureInfo;
        this.targetId = targetId;
        exhibitionListener = drawExhibitionListener;
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("dialog_draw_finish_exhibition");
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        super.applyWindowStyle(dialog, window);
        // Gravity is set on the window and again in the attributes before setAttributes, so the
        // stored attributes keep top-centre placement.
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // verticalMargin is a fraction of the container height, so 0.15f moves the dialog down
        // from the top edge by 15% of the screen height.
        attributes.verticalMargin = 0.15f;
        window.setAttributes(attributes);
        // The back key and outside taps both dismiss without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initViews(View view) {
        titleTextView = (TextView)view.findViewById(ResourceHelper.getViewId("titleView"));
        imageView = (ImageView)view.findViewById(ResourceHelper.getViewId("imageView"));
        shareButton = view.findViewById(ResourceHelper.getViewId("btn_share"));
        downloadButton = view.findViewById(ResourceHelper.getViewId("btn_download"));
        submitButton = view.findViewById(ResourceHelper.getViewId("btn_submit"));
        shareButton = view.findViewById(ResourceHelper.getViewId("btn_share"));
    }

    @Override
    protected void initData() {
        // Example: with targetId 3 and current drawer 3 the question content is shown. With
        // targetId 5, another drawer and pictureInfo.number 5, the title reads "5号的画". With no
        // pictureInfo and no drawer match, the title is hidden.
        if (targetId == DrawGameManager.getInstance().getCurrentDrawerNumber()) {
            titleTextView.setText(DrawGameManager.getInstance().getCurrentQuestion().getContent());
        } else if (pictureInfo != null) {
            titleTextView.setText(String.format(Locale.getDefault(), "%d号的画", pictureInfo.number));
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // The same drawable serves as placeholder and error image, so a missing or unreadable file
        // still shows the default picture.
        ImageLoader2.with(getContext()).
                load(new File(filePath))
                .placeholder(R.drawable.ui_picture_morentouxiang3)
                .error(R.drawable.ui_picture_morentouxiang3)
                .into(imageView);
    }

    @Override
    protected void initListeners() {
        downloadButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through ResourceHelper on each click. With a null listener,
        // share and download do nothing and the dialog stays open.
        if (v.getId() == ResourceHelper.getViewId("btn_share")) {
            if (exhibitionListener != null) {
                // Share passes only the file path; the first two arguments are always null here.
                exhibitionListener.share(null, null, filePath);
            }
        } else if (v.getId() == ResourceHelper.getViewId("btn_download")) {
            if (exhibitionListener != null) {
                exhibitionListener.download(filePath);
            }
        } else if (v.getId() == ResourceHelper.getViewId("btn_submit")) {
            dismiss();
        }
    }
}
