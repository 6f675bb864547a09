/*
 * Small undimmed popup, anchored to the bottom-left of the window, that lists people and lets the
 * user pick one. newInstance puts the list, a vertical offset and the selected user id into the
 * arguments. initCloseButton reads the offset and the id, and initData builds the adapter from
 * them. A tap stores the new id back into the arguments, moves the highlight and reports the
 * person to the PersonSelectListener. Other code can set the selection with setCurrentUserId or
 * read it with getCurrentUserId, and a TextRequest event-bus event redraws the list.
 */
package com.zenmelin.wanya.module.present;

import android.animation.AnimatorSet;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenmelin.app.chat.R;
import com.zenmelin.wanya.event.TextRequest;
import com.zenmelin.wanya.widget.dialog.AnimatedDialogFragment;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonListDialog extends AnimatedDialogFragment {

    private RecyclerView recyclerView;
    private EasyPresentPersonAdapter adapter;
    private PersonSelectListener listener;
    private ArrayList<PersonPopItem> personList;

    /**
     * Distance in pixels from the bottom of the screen, used as the window's y offset.
     */
    private int offsetY;
    private String currentUserId;


    @Override
    protected String getPageName() {
        return PersonListDialog.class.getSimpleName();
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected void initCloseButton(View view) {
        super.initCloseButton(view);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A missing offset defaults to 260dp, and 12dp is then added to whatever value is used, so
        // the default ends up as 272dp.
        offsetY = getArguments().getInt("offsetY", DensityUtil.dpToPx(context, 260));
        offsetY += DensityUtil.dpToPx(context, 12);
        currentUserId = getArguments().getString("currentUserId", null);
    }

    @Override
    protected void initData() {
        // Relies on recyclerView and currentUserId having been set by initCloseButton, so that
        // method must run first.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        final Bundle arguments = getArguments();
        if (arguments != null) {
            personList = arguments.getParcelableArrayList("person_list");
            // A missing list becomes an empty one, so the adapter gets a list object.
            personList = personList == null ? new ArrayList<PersonPopItem>() : personList;
        }
        adapter = new EasyPresentPersonAdapter(currentUserId, personList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the dialog's adapter field; the callback parameter with the same name
                // hides it.
                PersonPopItem personPopItem = PersonListDialog.this.adapter.getItem(position);
                if (personPopItem != null) {
                    // The id is stored first so it stays in the arguments. Then the highlight is
                    // redrawn, and last the listener gets the adapter position and the item.
                    saveUserId(personPopItem.getUserId());
                    PersonListDialog.this.adapter.setSelectedUserId(personPopItem.getUserId(), true);
                    if (listener != null) {
                        listener.onItemSelected(position, personPopItem);
                    }
                }
            }
        });
    }

    /**
     * Returns an empty string until initData has built the adapter. After that, the adapter's
     * selection wins and is copied into currentUserId.
     */
    public String getCurrentUserId() {
        if (adapter == null) return "";
        currentUserId = adapter.getSelectedUserId();
        return currentUserId;
    }

    /**
     * Before the adapter exists, only the field and the arguments change; initData later passes
     * currentUserId to the new adapter. An existing adapter is updated without a redraw.
     */
    public void setCurrentUserId(String userId) {
        saveUserId(userId);
        if (adapter != null) {
            adapter.setSelectedUserId(userId, false);
        }
    }

    /**
     * Writing into the arguments bundle keeps the selection when the fragment is recreated,
     * because the bundle is restored with the fragment.
     */
    private void saveUserId(String userId) {
        currentUserId = userId;
        final Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putString("currentUserId", userId);
        }
    }

    @Override
    protected void initViews() {
    }


    @Override
    protected int getLayoutId() {
        return com.zenmelin.wanya.R.layout.dialog_easy_present_user_list;
    }

    @Override
    protected boolean shouldDimBackground() {
        return false;
    }

    @Override
    protected AnimatorSet createEnterAnimator(View root) {
        return null;
    }

    @Override
    protected AnimatorSet createExitAnimator(View root) {
        return null;
    }

    @Override
    protected void applyWindowLayout() {
        final Window window = dialog.getWindow();

        window.setBackgroundDrawableResource(com.zenmelin.wanya.R.drawable.present_person_list_bg);

        final WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // Because the popup is anchored bottom-left, params.y lifts it offsetY pixels above the
        // bottom and params.x moves it 30dp to the right.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        params.y = offsetY;
        params.x = DensityUtil.dpToPx(context, 30);

        // The popup never takes key focus, so key input goes to the window behind it. This flag
        // also lets touches outside the popup pass through to that window.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setAttributes(params);
    }

    public void setOnItemSelectedListener(PersonSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Packs the three values into the arguments bundle that initCloseButton and initData read
     * back.
     */
    public static PersonListDialog newInstance(String currentUserId, int offsetY, ArrayList<PersonPopItem> personList) {
        Bundle args = new Bundle();
        PersonListDialog fragment = new PersonListDialog();
        args.putInt("offsetY", offsetY);
        args.putString("currentUserId", currentUserId);
        args.putParcelableArrayList("person_list", personList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-empty event text replaces the stored id. The list is redrawn either way, but only once
     * the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonListChnagedEvent(TextRequest event){
        if(adapter!=null){
            if(!TextUtils.isEmpty(event.text)){
                currentUserId = event.text;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
