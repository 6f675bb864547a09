/*
 * Declares no members; several request bodies here extend it as a shared supertype.
 */
package com.zenmelin.wanya.http.body;

public class BaseBody {

}
