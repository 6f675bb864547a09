/*
 * Empty class whose only role is to implement the store contract's presenter interface.
 */
package com.zenmelin.wanya.module.store.model;

import com.zenmelin.wanya.module.store.contract.StoreContracts;

public class DecorationModel implements StoreContracts.StorePresenter {}
