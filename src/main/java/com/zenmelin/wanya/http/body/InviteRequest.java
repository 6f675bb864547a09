package com.zenmelin.wanya.http.body;

/**
 * Request body of the share-code call (ApiService.invite); it carries no fields.
 */
public class InviteRequest extends BaseBody {
}
