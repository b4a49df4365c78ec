package com.fendano.filedownload;

import android.view.View;

/**
 * Tap on a row's thumbnail in VideoPdfAdapter: the item's ID, URL and file type.
 */
public interface IRecyclerViewClickListener {
    void recyclerViewImageClicked(View view, int id, String url, String type);
}
