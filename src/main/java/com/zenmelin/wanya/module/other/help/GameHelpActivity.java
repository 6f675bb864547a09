/*
 * Opens the help screen for a given help item and board type. The static start methods pack both
 * ints into the Intent, handleIntent reads them back with defaults, and initToolbar builds a
 * HelpTypeFragment from them and sets the title. initToolbar relies on handleIntent having already
 * filled itemType, boardType and savedState.
 */
package com.zenmelin.wanya.module.other.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenmelin.wanya.R;
import com.zenmelin.wanya.base.WanYaBaseActivity;
import com.zenmelin.wanya.widget.BaseTitleView;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * Screen that hosts a single HelpTypeFragment for the requested help item and board type.
 */
public class GameHelpActivity extends WanYaBaseActivity {

    private int itemType;
    private int boardType;
    private Bundle savedState;

    @Override
    public int getLayoutId() {
        return R.layout.layout_game_help_page;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedState) {
        // Kept so initToolbar can tell a fresh start from a recreation.
        this.savedState = savedState;
        super.handleIntent(intent, this.savedState);
        if (intent != null) {
            // A missing extra, as with the no-argument start, falls back to
            // HelpCategory.TUTORIAL_VIDEO and HelpCategory.DOUBLE_IDENTITY_3.
            itemType = intent.getIntExtra("itemType", HelpCategory.TUTORIAL_VIDEO);
            boardType = intent.getIntExtra("itemBoardType", HelpCategory.DOUBLE_IDENTITY_3);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would stack a second copy in the container.
        if(savedState == null){
            HelpTypeFragment fragment = HelpTypeFragment.newInstance(itemType, boardType);//  HelpTypeFragment  显示帮助
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The container id is looked up by name at runtime through ResourceHelper, and the
            // "GameHelp" tag makes the fragment reachable through findFragmentByTag.
            ft.add(ResourceHelper.getResId("contentView"), fragment, "GameHelp");
            ft.commit();
        }

        BaseTitleView pageTitleView = (BaseTitleView) findViewById(R.id.help_basetitle);
        pageTitleView.setTitle("帮 助"); // 设置帮助文字
    }

    /**
     * Starts without extras, so handleIntent falls back to both defaults.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, GameHelpActivity.class));
    }

    public static void start(Context context, int onShowType, int boardType){
        Intent intent = new Intent(context, GameHelpActivity.class);
        intent.putExtra("itemType", onShowType);
        intent.putExtra("itemBoardType", boardType);    //  跳转页面， 显示帮助
        context.startActivity(intent);
    }


}
