/*
 * Wraps a content item for list display, copying its title, short and tiny descriptions,
 * rect-sized image URL and the caller's extra text at construction time. The getters return these
 * stored copies. Only StorePlan and Workout items fill the text fields; any other ContentItem
 * leaves them null, although the item itself is still kept.
 */
package com.torrebex.android.ui.viewmodels.listview;

import androidx.databinding.BaseObservable;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.ContentUtils;
import com.torrebex.android.model.ImageProvider;
import com.torrebex.android.model.Workout;
import com.torrebex.android.model.StorePlan;

public class ListItemViewModel<T extends ContentItem> extends BaseObservable {
    private String title;
    private String shortDescription;
    private String tinyDescription;
    private String extra;
    private String imageUrl;
    private T item;

    public ListItemViewModel(T item, String extra) {
        // StorePlan is checked first, so an item that is an instance of both types takes this
        // branch.
        if (item instanceof StorePlan) {
            StorePlan pitem2 = (StorePlan) item;
            this.title = pitem2.getString("title");
            this.shortDescription = pitem2.getString("description_short");
            this.tinyDescription = pitem2.getString("description_tiny");
            // The caller's extra is stored only inside these branches, so for any other item type
            // getExtra returns null even if a value was passed in.
            this.extra = extra;
            this.imageUrl = pitem2.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_RECT);
            ContentUtils.parseDifficulty(item.getString("difficulty"));
        } else if (item instanceof Workout) {
            Workout pitem = (Workout) item;
            this.title = pitem.getString("title");
            this.shortDescription = pitem.getString("description_short");
            this.tinyDescription = pitem.getString("description_tiny");
            this.extra = extra;
            this.imageUrl = pitem.getImageUrl(ImageProvider.ImageSize.IMAGE_SIZE_RECT);
            ContentUtils.parseDifficulty(pitem.getDifficulty());
        }

        // The item is kept for every type so that click handlers can get the underlying content
        // back.
        this.item = item;
    }

    public String getShortDescription() {
        return this.shortDescription;
    }

    public String getTinyDescription() {
        return this.tinyDescription;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public T getItem() {
        return this.item;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getTitle() {
        return this.title;
    }
}
