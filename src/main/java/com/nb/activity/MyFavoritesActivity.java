/*
 * Shows a menu of three favorites categories, and each row opens its own favorites list activity.
 * The activity is the click listener for all three rows, registered in onCreate, and onClick
 * chooses the target by view id; any other id does nothing.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavano.R;

public class MyFavoritesActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout newsFavorites;
    private RelativeLayout btn_my_favorites_sd;
    private RelativeLayout btn_my_favorites_store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        // Each row id must exist in activity_my_favorites, since the result of each lookup is used
        // immediately.
        newsFavorites = (RelativeLayout) findViewById(R.id.btn_my_favorites_news);
        newsFavorites.setOnClickListener(this);
        btn_my_favorites_sd = (RelativeLayout) findViewById(R.id.btn_my_favorites_sd);
        btn_my_favorites_sd.setOnClickListener(this);
        btn_my_favorites_store = (RelativeLayout) findViewById(R.id.btn_my_favorites_store);
        btn_my_favorites_store.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_favorites_news:
                startActivity(new Intent(this, MyNewsFavoritesActivity.class));
                break;
            case R.id.btn_my_favorites_sd:
                startActivity(new Intent(this, MySDFavoritesActivity.class));
                break;
            case R.id.btn_my_favorites_store:
                startActivity(new Intent(this, MyStoreFavoritesActivity.class));
                break;
        }
    }
}
