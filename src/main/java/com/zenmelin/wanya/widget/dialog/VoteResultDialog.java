/*
 * Lists the vote results for a round in a dialog that the back key cannot close. The constructor
 * stores the results and the round. initViews finds the list, and initData wires the adapter,
 * layout manager and divider, then passes round to startCountDown. Layout, view and drawable ids
 * are all resolved by name at run time through ResourceHelper rather than read from R.
 */
package com.zenmelin.wanya.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenmelin.wanya.module.game.wolf.base.adapter.VoteResultAdapter;
import com.zenmelin.wanya.module.game.wolf.base.bean.VoteResult;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.dialog.CompatDialog;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;

public class VoteResultDialog extends CompatDialog {

    public static final String TAG = VoteResultDialog.class.getSimpleName();

    private RecyclerView recyclerView;

    private VoteResultAdapter adapter;

    /**
     * Stored by reference as passed in, and handed to the adapter in initData.
     */
    private ArrayList<VoteResult> results;

    private int round;

    public VoteResultDialog(Context context, ArrayList<VoteResult> results, int round) {
        super(context);
        this.results = results;
        this.round = round;
    }

    /**
     * Factory that just calls the constructor with the same arguments.
     */
    public static VoteResultDialog newInstance(Context context, ArrayList<VoteResult> results, int round) {
        return new VoteResultDialog(context, results, round);
    }

    @Override
    protected void initViews(View view) {
        // initData uses this view, so it relies on initViews having run first.
        recyclerView = view.findViewById(ResourceHelper.getViewId("recyclerView"));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void applyWindowStyle(Dialog target, Window window) {
        super.applyWindowStyle(target, window);
        window.setBackgroundDrawableResource(ResourceHelper.getDrawableId("ui_scale_commonbg_04"));
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 76.4% of the screen; on a 1080-pixel screen, (int)(1080 * 0.764f) gives 825
        // pixels.
        params.width = (int) (DensityUtil.getScreenWidth(getContext()) * 0.764f);
        window.setAttributes(params);
    }

    @Override
    protected void initData() {
        adapter = new VoteResultAdapter(getContext(), results);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), ResourceHelper.getDrawableId("divider_vote_recycler")));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // round is passed to startCountDown inherited from CompatDialog. setCancelable(false) then
        // stops the back key from closing the dialog.
        startCountDown(round);
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return ResourceHelper.getLayoutId("fragment_vote_result");
    }
}
