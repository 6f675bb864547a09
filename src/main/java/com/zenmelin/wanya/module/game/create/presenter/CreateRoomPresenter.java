/*
 * Create-room presenter that passes its view to BasePresenter and supplies a CreateRoomModel
 * through createModel; bindListeners is empty, so it adds no behaviour of its own.
 */
package com.zenmelin.wanya.module.game.create.presenter;

import com.zenmelin.wanya.base.BasePresenter;
import com.zenmelin.wanya.base.mvp.BaseModel;
import com.zenmelin.wanya.module.game.create.contract.CreateRoomContract;
import com.zenmelin.wanya.module.game.create.model.CreateRoomModel;

public class CreateRoomPresenter extends BasePresenter implements CreateRoomContract.Presenter {

    @Override
    protected BaseModel createModel() {
        // Delegates to the protected createRoomModel, so a subclass can supply another model.
        return createRoomModel();
    }

    public CreateRoomPresenter(CreateRoomContract.View2 view) {
        super(view);
    }

    protected CreateRoomContract.Model createRoomModel() {
        return new CreateRoomModel();
    }

    @Override
    public void bindListeners() {

    }

}
