package com.torrebex.android.model;

/**
 * Something with images in several sizes; each size is read from its own key of the item.
 */
public interface ImageProvider {

    enum ImageSize {
        IMAGE_SIZE_RECT("image_rect_url"),
        IMAGE_SIZE_TILE("image_tile_url"),
        IMAGE_SIZE_BANNER("image_banner_url");

        private final String key;

        ImageSize(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    String getImageUrl(ImageSize size);
}
