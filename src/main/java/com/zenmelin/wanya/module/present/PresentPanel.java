/*
 * Drives the gift-sending panel inside PresentDialog. It binds the views, sizes the gift pager,
 * shows the recipient, the balances and a count picker, and sends the chosen gift through the
 * presenter. bindViews must run before readArguments and bindListeners, since both use the bound
 * views; readArguments also asks the presenter to load gifts, which come back through setGiftList.
 * The recipient, the gift and the count are tracked separately, and all of them are checked on
 * submit. Only entry type 2 lets the user change the recipient through a person list dialog, and
 * release detaches the listeners.
 */
package com.zenmelin.wanya.module.present;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.event.CountBean;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.recharge.RechargeDialog;
import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresentPanel implements
        ViewPager.OnPageChangeListener,
        GiftSelectListener,
        PersonSelectListener {

    private TextView diamondNumView;
    private TextView coinNumView;
    private TextView numView;
    private ImageView arrowView;
    private View contentLayout;
    private TextView nicknameView;
    private ImageView avatarView;
    private View backgroundView;

    private TextView submitView;

    private ListPopupWindow countPopup;
    private NumberAdapter numberAdapter;

    private PersonListDialog personListDialog;

    private RechargeDialog rechargeDialog;

    /**
     * Recipients from the arguments; order matters because the first entry is the default choice.
     */
    private ArrayList<PersonPopItem> personList;

    /**
     * Current recipient, null when the list is empty; submit refuses to send without it.
     */
    private PersonPopItem selectedPerson;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    private int entryType;
    private String roomNo;

    private final Context context;
    private final PresentContract.Presenter presenter;
    private final PresentDialog dialog;

    /**
     * Icon size of one gift cell in pixels, computed in bindViews and passed to each pager
     * adapter.
     */
    private int cellWidth;
    private int cellHeight;

    private SelectionPagerAdapter pagerAdapter;

    PresentPanel(PresentDialog dialog, Context context, PresentContract.Presenter presenter) {
        this.context = context;
        this.dialog = dialog;
        this.presenter = presenter;
    }

    void bindViews(View rootView) {
        viewPager = rootView.findViewById(ResourceHelper.getId("viewPager"));
        indicatorLayout = rootView.findViewById(ResourceHelper.getId("indicatorLayout"));
        numView = rootView.findViewById(ResourceHelper.getId("numView"));

        submitView = rootView.findViewById(ResourceHelper.getId("btn_submit"));
        contentLayout = rootView.findViewById(ResourceHelper.getId("ll_content"));
        backgroundView = rootView.findViewById(ResourceHelper.getId("ll"));
        diamondNumView = rootView.findViewById(ResourceHelper.getId("diamond_num_tv"));
        coinNumView = rootView.findViewById(ResourceHelper.getId("coin_num_tv"));
        arrowView = rootView.findViewById(ResourceHelper.getId("arrowView"));
        nicknameView = rootView.findViewById(ResourceHelper.getId("nickname"));
        avatarView = rootView.findViewById(ResourceHelper.getId("avatarView"));

        viewPager.addOnPageChangeListener(this);

        // Example at density 3 on a 1080 px screen: 6 dp is 18 px, so the spacing is 36, and (1080
        // - 36) >> 2 gives 261 per cell across four columns, with a height of (int)(261 * 0.77) =
        // 200.
        int horizontalSpace = DensityUtil.dpToPx(rootView.getContext(), 6) * 2;
        int cellEffectWidth = (DensityUtil.getScreenWidth(rootView.getContext()) - horizontalSpace + 0) >> 2;
        cellWidth = cellEffectWidth;
        cellHeight = (int) (cellEffectWidth * 0.77f);

        int pageHeight = DensityUtil.dpToPx(rootView.getContext(), 5); //上面margin
        pageHeight += viewPager.getPaddingTop();
        pageHeight += viewPager.getPaddingBottom();
        // Adds two rows: with 40 dp = 120 px of vertical space and a cell height of 200, that is
        // 640 px on top of the top margin and the paddings.
        int vSpace = DensityUtil.dpToPx(rootView.getContext(), 20 + 20);
        pageHeight += (cellHeight + vSpace) * 2;

        ViewGroup.LayoutParams pageParams = viewPager.getLayoutParams();
        pageParams.height = pageHeight;

        viewPager.setLayoutParams(pageParams);
    }

    public void setGiftList(List<GiftItem> data) {
        if (data == null) {
            dialog.showToast("加载错误");
        } else {
            // A new adapter is built for every list, and the indicators are rebuilt to match its
            // page count.
            pagerAdapter = new SelectionPagerAdapter(data, this, cellWidth, cellHeight);
            viewPager.setAdapter(pagerAdapter);
            updateIndicators(pagerAdapter.getPageCount());
        }
    }

    private void updateIndicators(int pageCount) {
        indicatorLayout.removeAllViews();
        // A single page gets no indicator dots, which is why onPageSelected checks the child
        // count.
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                ImageView selectionView = new ImageView(ResourceHelper.getContext());
                selectionView.setImageResource(ResourceHelper.getDrawableId("indicator_bottom_present_selection"));
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtil.dpToPx(selectionView.getContext(), 8);
                selectionView.setSelected(i == 0);
                indicatorLayout.addView(selectionView, params);
            }
        }
    }

    private void clearIndicatorSelection() {
        if (indicatorLayout.getChildCount() > 0) {
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    void readArguments(Bundle arguments) {
        // A missing entry type defaults to 1, which hides the arrow and disables the person list.
        entryType = arguments.getInt("entry_type", 1);
        personList = arguments.getParcelableArrayList("person_list");
        roomNo = arguments.getString("roomNo", null);

        presenter.loadGifts();
        refreshBalances();
        // A missing userId argument falls back to the person list dialog's current id, then to the
        // first person.
        selectPerson(arguments.getString("userId", null));

        if (entryType != 2) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until the person list dialog has been opened once.
     */
    String getCurrentUserId() {
        return personListDialog != null ? personListDialog.getCurrentUserId(): null;
    }

    void selectPerson(String userId) {
        if (userId == null) {
            userId = getCurrentUserId();
        }
        if (personList != null && personList.size() > 0) {
            PersonPopItem selected;
            if (TextUtils.isEmpty(userId)) {
                // default select the fist one of the list
                selected = personList.get(0);
            } else {
                // The probe has seat 0, so indexOf matches on user id alone.
                int index = personList.indexOf(new PersonPopItem(userId, 0, null, null));
                if (index > -1 && index < personList.size()) {
                    selected = personList.get(index);
                } else {
                    // still select the fist one of the list
                    selected = personList.get(0);
                }
            }
            setSelectedPerson(selected);
        } else {
            // all will not selected
            setSelectedPerson(null);
        }
    }

    void bindListeners() {
        // 数量选择
        numView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (countPopup == null) {
                    initCountPopup();
                }
                if (!countPopup.isShowing()) {
                    countPopup.show();
                }
            }
        });

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePersonList(false);
            }
        });


        View.OnClickListener rechargeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created lazily once and then reused; a second tap on either balance closes it.
                if (rechargeDialog == null) {
                    rechargeDialog = RechargeDialog.newInstance(1);
                }
                if (rechargeDialog.isDialogShowing()) {
                    rechargeDialog.dismiss();
                } else {
                    // Closes the person list first so the two dialogs are not open together.
                    togglePersonList(true);
                    rechargeDialog.show(dialog.getChildFragmentManager(), "recharge");
                }
            }
        };

        diamondNumView.setOnClickListener(rechargeListener);
        coinNumView.setOnClickListener(rechargeListener);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count comes from numView's text, which the count popup sets from the chosen
                // item's value; text that is not digits leaves the count at 1.
                CharSequence msg = numView.getText();
                int count = 1;
                if (TextUtils.isDigitsOnly(msg)) {
                    String numStr = msg.toString();
                    int numInt = Integer.parseInt(numStr);
                    count = numInt;
                }
                // The recipient is checked before the gift, so with neither chosen only the
                // recipient message shows.
                if (selectedPerson == null) {
                    dialog.showToast("请选择送礼对象");
                } else if (selectedGift == null) {
                    dialog.showToast("请选择礼物");
                } else {
                    presenter.sendGift(entryType, roomNo, selectedPerson, selectedGift.productId, count);
                }
            }
        });
    }

    private void resetState() {
        // reset the selection to the "x1" item
        if (numberAdapter != null && numberAdapter.getCount() > 2)
            numberAdapter.setSelectedPosition(2, true);
        // hide the count popup
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
        }
        numView.setText("1");
    }

    private void togglePersonList(boolean forceClose) {
        // Only entry type 2 with a non-empty list has a person list; in every other case both
        // opening and closing do nothing.
        if (entryType != 2 || personList == null || personList.size() == 0) {
            return;
        }
        if (forceClose) {
            if (personListDialog != null
                    && personListDialog.isDialogShowing()) {
                // Rotation 180 marks the list as closed and 0 marks it as open.
                arrowView.animate().rotation(180).setDuration(200).start();
                personListDialog.dismiss();
            }
        } else {
            if (personListDialog == null) {
                // Built on the first open from the current selection and the panel root's measured
                // height; later opens reuse it.
                personListDialog = PersonListDialog.newInstance(
                        selectedPerson == null ? null : selectedPerson.getUserId(),
                        dialog.getRootView().getMeasuredHeight(),
                        personList);
                personListDialog.setOnItemSelectedListener(this);
            }
            if (personListDialog.isDialogShowing()) {
                arrowView.animate().rotation(180).setDuration(200).start();
                personListDialog.dismiss();
            } else {
                arrowView.animate().rotation(0).setDuration(200).start();
                personListDialog.show(dialog.getChildFragmentManager(), "person_list");
            }
        }
    }

    private void initCountPopup() {
        countPopup = new ListPopupWindow(context);
        // The order is 99, 10, 1, so position 2 is the x1 item, which matches numView's initial
        // text "1".
        numberAdapter = new NumberAdapter(context, Arrays.asList(
                new NumberItem("x99", 99, true),
                new NumberItem("x10", 10, true),
                new NumberItem("x1", 1, true))
        );

        numberAdapter.setSelectedPosition(2, false);
        countPopup.setAdapter(numberAdapter);
        countPopup.setBackgroundDrawable(ContextCompat.getDrawable(context,
                ResourceHelper.getDrawableId("present_diamond_num_bg")));
        countPopup.setAnchorView(numView);
        countPopup.setContentWidth(DensityUtil.dpToPx(context, 48));
        countPopup.setModal(true);
        countPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Shows the list above numView, raised a further 6 dp by the negative vertical offset.
        countPopup.setDropDownGravity(Gravity.TOP);
        countPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        countPopup.setListSelector(new ColorDrawable(Color.TRANSPARENT));
        countPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                countPopup.dismiss();
                NumberItem item = (NumberItem) adapterView.getItemAtPosition(position);
                numView.setText(String.valueOf(item.getValue()));
                // Marks the chosen row in the adapter so reopening the popup shows the current
                // count.
                numberAdapter.setSelectedPosition(position, true);
            }
        });
        countPopup.setVerticalOffset(-DensityUtil.dpToPx(context, 6));
    }

    /**
     * Set by the pager adapter's selection callback; it stays null until a gift is tapped, and
     * sending is refused until then.
     */
    private GiftItem selectedGift;


    private void setSelectedPerson(PersonPopItem person) {
        this.selectedPerson = person;
        if (person == null) {
            updateSelectedPersonView(null, 0, null, null);
        } else {
            // Keeps the list dialog's highlight and getCurrentUserId in step with this choice.
            if (personListDialog != null) {
                personListDialog.setCurrentUserId(person.getUserId());
            }
            updateSelectedPersonView(person.getUserId(), person.getSeatNumber(), person.getAvatarUrl(), person.getName());
        }
    }

    private void updateSelectedPersonView(String userId, int seat, String avatarUrl, String name) {
        // Any missing id, avatar or name hides the recipient block rather than showing partial
        // data; the seat is never displayed.
        if (userId == null || avatarUrl == null || name == null) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            nicknameView.setText(name);
            ImageLoader2.loadImage(context, avatarView, avatarUrl);
        }
    }

    @Override
    public void onItemSelected(int index, PersonPopItem person) {
        setSelectedPerson(person);
    }

    public void refreshBalances() {
        diamondNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getDiamondCount()));
        coinNumView.setText(AppHelper.formatCountShort(UserManager.getInstance().getInventory().getCoinCount()));
    }

    public void onCountEvent(CountBean countBean) {
        switch (countBean.code) {
            case 511 : {
                dialog.showToast("你的钻石不足，请充值");
                // Each handled code shows its message and then clicks the diamond balance, which
                // opens the recharge dialog, or closes it if it is already open. Other codes are
                // ignored.
                diamondNumView.performClick();
            }
            break;
            case 512 : {
                dialog.showToast("你的金币不足，请充值");
                diamondNumView.performClick();
            }
            break;
            case 513 : {
                dialog.showToast("你的道具不足，请充值");
                diamondNumView.performClick();
            }
            break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        clearIndicatorSelection();
        if (i < indicatorLayout.getChildCount()) {
            indicatorLayout.getChildAt(i).setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The null checks let this run even when bindViews or setGiftList never ran; afterwards
     * neither the pager nor its adapter calls back into this panel.
     */
    public void release() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearListener();
        }
    }

    @Override
    public void onGiftSelected(GiftItem item) {
        this.selectedGift = item;
    }
}
