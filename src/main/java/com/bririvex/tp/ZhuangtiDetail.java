/*
 * Topic detail screen. It fetches the topic's movie list from the URL given as the "url" extra,
 * with TopicParseCallback handling the reply, and lets the remote move through the list in a
 * ScrollRelativeLayout. OK plays the focused movie in XLVideoPlayer, and a down arrow is shown or
 * hidden as the focus moves.
 */
package com.bririvex.tp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bririvex.tp.download.HttpClient;
import com.bririvex.tp.entity.TuijianMovie;

import java.util.ArrayList;

import my.app.engine.BaseActivity;
import my.app.engine.a.LayoutInflation;
import my.app.engine.view.ScrollRelativeLayout;
import my.app.engine.view.Tile;

import bridenia.XLVideoPlayer;

/**
 * 专题详情
 */
public class ZhuangtiDetail extends BaseActivity {
    /**
     * Static, so every instance of this screen shares it; onKeyDown reads it for the down-arrow
     * check and for playback.
     */
    static ArrayList<TuijianMovie> movies;

    RelativeLayout rootLayout;
    ScrollRelativeLayout scrollLayout;

    String url;
    String sid;
    private long lastKeyTime;

    private void loadMovies() {
        String postData = "";
        // The request body is an empty string.
        HttpClient.postJson(url, postData, new TopicParseCallback(this), 3);
    }

    public void onTileExpanded(Tile tile) {
        // Keeps the scroll layout's focus on a tile that has expanded.
        scrollLayout.focusTile(tile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (RelativeLayout) LayoutInflation.inflate(this, R.layout.zhuangti_detail);
        scrollLayout = (ScrollRelativeLayout) rootLayout.findViewById(R.id.scroll_layout);
        super.setContentView(rootLayout);

        Intent intent = getIntent();
        if(intent!=null){
            // The topic URL comes from the launching intent and is read before loadMovies sends
            // the request.
            url = intent.getStringExtra("url");
        }

        loadMovies();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The first key only records the time. Any later key within 258 ms of the last handled one
        // returns false unhandled.
        if (lastKeyTime == 0) {
            lastKeyTime = System.currentTimeMillis();
        } else {
            long t = System.currentTimeMillis();
            if ((t - lastKeyTime) < 258) {
                return ret;
            }
            lastKeyTime = System.currentTimeMillis();
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ret = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            scrollLayout.moveUp();
            // After moving up, the arrow comes back while the focus is more than five from the
            // end: with 12 movies, any index below 7.
            if (scrollLayout.getCur() < movies.size() - 5) {
                rootLayout.findViewById(R.id.down_arrow).setVisibility(View.VISIBLE);
            }
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            boolean moved = scrollLayout.moveDown();
            // When moveDown reports that nothing moved, the arrow is hidden.
            if (!moved) {
                rootLayout.findViewById(R.id.down_arrow).setVisibility(View.INVISIBLE);
            }
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            scrollLayout.moveLeft();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            scrollLayout.moveRight();
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            String selectedTag = scrollLayout.getCurTag();
            // The movie index is the number after the dash in the scroll layout's current tag, so
            // "m-2" gives 2.
            int cur = Integer.parseInt(selectedTag.split("-")[1]);
            Intent intent = new Intent(this, XLVideoPlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("path", movies.get(cur).url);
            // The sid field is sent alongside each movie's url.
            intent.putExtra("sid", sid);
            startActivity(intent);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
