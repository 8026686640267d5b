/*
 * A media folder that holds its video items, with equality by folder id and name so that lists can
 * merge items by bucket.
 */
package com.galsavan.superrecord.load;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFolder extends BaseFolder{

    private List<VideoItem> items = new ArrayList<>();

    public void addItem(VideoItem item){
        this.items.add(item);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(!(o instanceof VideoFolder)) return false;
        VideoFolder another = (VideoFolder) o;
        // Two folders are equal only when both ids are non-empty and both the ids and the names
        // match, so a folder without an id equals only itself.
        boolean hasID = !TextUtils.isEmpty(getId());
        boolean anotherHasID = !TextUtils.isEmpty(another.getId());
        if(hasID && anotherHasID){
            if(!TextUtils.equals(getId(), another.getId())) return false;
            return TextUtils.equals(getName(), another.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        if(TextUtils.isEmpty(getId())){
            return TextUtils.isEmpty(getName()) ? 0 : getName().hashCode();
        }
        // The id hash is combined with the name hash using the multiplier 31, and an empty name
        // leaves just the id hash.
        int result = getId().hashCode();
        if(TextUtils.isEmpty(getName())){
            return result;
        }
        result = result*31 + getName().hashCode();
        return result;
    }

    public List<VideoItem> getItems() {
        return items;
    }

    public void setItems(List<VideoItem> items) {
        this.items = items;
    }
}
