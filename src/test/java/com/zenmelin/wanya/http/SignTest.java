package com.zenmelin.wanya.http;

import static org.junit.Assert.assertEquals;

import com.zenmelin.wanya.http.b.Md5Utils;

import org.junit.Test;

/** The request signature: md5 over token, timestamp, secret key and body, joined as they stand. */
public class SignTest {

    @Test
    public void signIsLowercaseHexMd5OfThePartsJoined() {
        assertEquals("646e01cbceeb5faf7e8915422fa007a1",
                Md5Utils.sign("tok", "1700000000000", "key", "{\"a\":1}"));
        // bytes below 0x10 keep their leading zero: the digest is always 32 characters
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5Utils.md5(""));
    }
}
