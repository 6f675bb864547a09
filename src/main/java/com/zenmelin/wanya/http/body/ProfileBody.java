/*
 * Profile-update request whose five constructors each fill a different subset: a full edit, a
 * basic edit, the receiveCreateRoom toggle, the avatar alone, or the photo list alone. Unset
 * reference fields stay null and Gson's default settings omit them. Primitive fields such as sex,
 * birthday, age, olDay and olTime are always written, as 0 when a constructor does not set them.
 */
package com.zenmelin.wanya.http.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileBody extends BaseBody {

    @SerializedName("receiveCreateRoom")
    public Boolean receiveCreateRoom;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("sex")
    public int sex;
    @SerializedName("birthday")
    public long birthday;
    @SerializedName("olDay")
    public int olDay;
    @SerializedName("olTime")
    public int olTime;
    @SerializedName("personSign")
    public String personSign;
    @SerializedName("photos")
    public List<String> photos;
    @SerializedName("city")
    public String city;

    @Expose(serialize = false, deserialize = false)
    public boolean localFlag;
    @SerializedName("age")
    public int age;

    public ProfileBody(String avatar, String nickName, int sex, boolean localFlag, int age, int olDay, int olTime, String personSign) {
        this.avatar = avatar;
        this.localFlag = localFlag;
        this.nickname = nickName;
        this.sex = sex;
        this.age = age;
        this.olDay = olDay;
        this.olTime = olTime;
        this.personSign = personSign;
    }

    public ProfileBody(String avatar, String nickName, int sex, long birthday, int olDay, int olTime, String personSign, List<String> photos, String city) {
        this.avatar = avatar;
        this.nickname = nickName;
        this.sex = sex;
        this.birthday = birthday;
        this.olDay = olDay;
        this.olTime = olTime;
        this.personSign = personSign;
        this.photos = photos;
        this.city = city;
    }

    public ProfileBody(Boolean receiveCreateRoom) {
        this.receiveCreateRoom = receiveCreateRoom;
    }

    public ProfileBody(String avatar) {
        this.avatar = avatar;
    }

    public ProfileBody(List<String> urls) {
        this.photos = urls;
    }
}
