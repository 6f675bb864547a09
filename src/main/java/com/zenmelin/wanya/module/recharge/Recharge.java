/*
 * Diamond product entry; every field it carries is inherited from IProduct.
 */
package com.zenmelin.wanya.module.recharge;

import com.zenmelin.wanya.module.basic.bean.IProduct;

public class Recharge extends IProduct {
}
