/*
 * Opens on the activity_mark layout and creates a FavouriteDataConnect, which loads favourites in
 * the background and reports back through onGetAllList. favlist stays an empty list until that
 * callback arrives.
 */
package expression.app.ylongly7.com.expressionmaker.myfavourite;

import android.os.Bundle;
import android.util.Log;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.myfavourite.model.FavouriteDataConnect;
import expression.app.ylongly7.com.expressionmaker.myfavourite.model.FavouriteModel;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteActivity extends BaseTitledActivity implements FavouriteDataConnect.FavouriteDataConnectRefreshListener {

    String tag = "MyFavouriteActivity";

    FavouriteDataConnect dataConnect;
    List<FavouriteModel> favlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.activity_mark);
        setTitle(R.string.act_title_star);
        // Passing this as the listener means the loaded list arrives later in onGetAllList, not by
        // the time onCreate returns.
        dataConnect = new FavouriteDataConnect(this, this);
    }


    @Override
    public void onGetAllList(List<FavouriteModel> FavouriteList) {
        // Replaces the initial empty list with whatever the loader produced.
        favlist = FavouriteList;
        Log.i(tag, " favlist " + favlist.size());
    }
}
