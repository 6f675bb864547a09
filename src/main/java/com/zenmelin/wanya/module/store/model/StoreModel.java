/*
 * Empty class whose only role is to implement the product contract's presenter interface.
 */
package com.zenmelin.wanya.module.store.model;

import com.zenmelin.wanya.module.store.contract.ProductContracts;

public class StoreModel implements ProductContracts.ProductPresenter {}
