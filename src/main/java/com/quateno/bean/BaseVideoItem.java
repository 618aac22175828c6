/*
 * Holds one video entry parsed from server JSON, where Gson maps originalDiggNumber to likeCount
 * and videoSourcePlatform to videoFrom, and it also keeps in-memory slots for ad objects. Identity
 * is the id alone: equals and hashCode ignore every other field, so list and set lookups match
 * items by id. mockData builds a fixed sample list of ten items.
 */
package com.quateno.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quateno.ttldx.base.BaseItem;
import com.qb.adsdk.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoItem extends BaseItem{
    /**
     * Only equals and hashCode read this field, so changing it while the item is a HashSet member
     * or HashMap key leaves it in the wrong bucket.
     */
    protected String id;
    //视频名字
    protected String name;
    //标题
    protected String title;
    //视频地址
    protected String videoUrl;
    //封面地址
    protected  String coverUrl;
    //点赞数
    @SerializedName("originalDiggNumber")
    public String likeCount;
    public String tags;
    //人气标签
    public boolean isHot;
    //视频来自哪个平台
    @SerializedName("videoSourcePlatform")
    public String videoFrom;
    public String author;
    public String createdDate;
    //点赞
    public boolean isLike;
    //收藏
    public boolean collected;


    /**
     * Ad objects kept alongside the item. Nothing in this class sets or reads them, and they play
     * no part in equality.
     */
    public AdSdk.DrawVideoAd mVideoAd;
    public AdSdk.NativeExpressAd mExpressAd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * likeCount has no getter and is read through the public field. It stays a string, such as
     * "2639081" in mockData, and is never parsed here.
     */
    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public BaseVideoItem(){}
    /**
     * Setting only the id is enough for equality, so new BaseVideoItem(someId) can serve as a
     * probe for contains or indexOf on a list of fully loaded items.
     */
    public BaseVideoItem(String videoId){
        id = videoId;
    }


    /**
     * Builds a new list on every call with ten items in fixed order. Each has a cover URL, a video
     * URL, the like count "2639081", a name and the same title. No id is set, so no item equals
     * another and all of them hash to 0.
     */
    public static List<BaseVideoItem> mockData(){
        BaseVideoItem item1 = new BaseVideoItem();
        item1.setCoverUrl("http://static.example/upload/20200221/bb4a327db3ca4d15a06d27d3c67f38a3.jpg");
        item1.setVideoUrl("http://static.example/upload/20200221/342a22acda404455ba51bee55b6cec71.mp4");
        item1.setLikeCount("2639081");
        item1.setName("张三同学");
        item1.setTitle("飘扬过海来看你");

        BaseVideoItem item2 = new BaseVideoItem();
        item2.setCoverUrl("http://static.example/upload/20200121/c5d2e7fa34ea4d1f832d4d3f890a25fa.jpeg");
        item2.setVideoUrl("http://static.example/upload/20200121/bc5259056ee44b5e83d30e62b6f3e5d3.mp4");
        item2.setLikeCount("2639081");
        item2.setName("张小旺同学");
        item2.setTitle("飘扬过海来看你");

        BaseVideoItem item3 = new BaseVideoItem();
        item3.setCoverUrl("http://static.example/upload/20201010/a60034ca353e45cb87ea0471d3b03708.jpg");
        item3.setVideoUrl("http://static.example/upload/20201010/d0280a617b3442f594eb8d035b7d8a82.mp4");
        item3.setLikeCount("2639081");
        item3.setName("李四旺同学");
        item3.setTitle("飘扬过海来看你");

        BaseVideoItem item4 = new BaseVideoItem();
        item4.setCoverUrl("http://static.example/upload/20200310/1f6808216df545bbbd91e840340c2f42.jpg");
        item4.setVideoUrl("http://static.example/upload/20200310/3c87ffb93ed242d0bbe6b8de9d976023.mp4");
        item4.setLikeCount("2639081");
        item4.setName("王二狗同学");
        item4.setTitle("飘扬过海来看你");

        BaseVideoItem item5 = new BaseVideoItem();
        item5.setCoverUrl("http://static.example/upload/20190911/a4f72910ce5e41d99ac81a061eff67c2.gif");
        item5.setVideoUrl("http://static.example/upload/20190911/c2e2fa6da08b48efb06f4eaeb4e7338a.mp4");
        item5.setLikeCount("2639081");
        item5.setName("小刘同学");
        item5.setTitle("飘扬过海来看你");

        BaseVideoItem item6 = new BaseVideoItem();
        item6.setCoverUrl("http://static.example/upload/20191126/c75fc74a280f4b0e956967401c8101d4.png");
        item6.setVideoUrl("http://static.example/upload/20191126/9490e15aca734cb8a173fa52b6b77fb1.mp4");
        item6.setLikeCount("2639081");
        item6.setName("王小旺同学");
        item6.setTitle("飘扬过海来看你");

        BaseVideoItem item7 = new BaseVideoItem();
        item7.setCoverUrl("http://static.example/upload/20191230/517ffdf355f34cf79ab50b9ed13b6b9c.JPG");
        item7.setVideoUrl("http://static.example/upload/20191230/93c4045471fe4347ba7338a63b26943a.mp4");
        item7.setLikeCount("2639081");
        item7.setName("张小三同学");
        item7.setTitle("飘扬过海来看你");


        BaseVideoItem item8 = new BaseVideoItem();
        item8.setCoverUrl("http://static.example/upload/20190923/198dd2b31fc74b5cabfe673272ac3809.gif");
        item8.setVideoUrl("http://static.example/upload/20190923/ceefbfd7e2cf4e33a6d1eff25c76040c.mp4");
        item8.setLikeCount("2639081");
        item8.setName("张小旺同学");
        item8.setTitle("飘扬过海来看你");

        BaseVideoItem item9 = new BaseVideoItem();
        item9.setCoverUrl("http://static.example/upload/20191126/f288271f2f404b5cad7e391a59a03ddb.png");
        item9.setVideoUrl("http://static.example/upload/20191126/959ad626ba804bfc91db4d7b7c7dace6.mp4");
        item9.setLikeCount("2639081");
        item9.setName("张小旺同学");
        item9.setTitle("飘扬过海来看你");

        BaseVideoItem item10 = new BaseVideoItem();
        item10.setCoverUrl("http://static.example/upload/20190911/9a2ceafa69cc48838d9a2e46bb6bd6ad.gif");
        item10.setVideoUrl("http://static.example/upload/20190911/37f8b276e9774c62b49a76a1ccade899.mp4");
        item10.setLikeCount("2639081");
        item10.setName("张小旺同学");
        item10.setTitle("飘扬过海来看你");


        List<BaseVideoItem> list = new ArrayList<>();
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        list.add(item9);
        list.add(item10);
        return list;
    }


    @Override
    public boolean equals(Object obj) {
        // This check keeps an item with no id equal to itself, because the id test below returns
        // false for empty ids. Without it, List.remove or indexOf on such an item would not find
        // it.
        if(this == obj){
            return true;
        }

        if(obj == null){
            return false;
        }

        // The argument must be a BaseVideoItem or a subclass; any other type is not equal.
        if(!(obj instanceof BaseVideoItem)){
            return false;
        }
        BaseVideoItem  info = (BaseVideoItem)obj;
        // TextUtils.isEmpty treats null and "" alike, and both ids must be non-empty. So ids "42"
        // and "42" are equal, while two distinct items with null ids are not.
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(info.id)){
            return id.equals(info.id);
        }else{
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Empty ids hash to 0. Equal items always share a non-empty id and therefore a hash, which
        // keeps the equals/hashCode contract.
        return TextUtils.isEmpty(id) ? 0 : id.hashCode();
    }
}
