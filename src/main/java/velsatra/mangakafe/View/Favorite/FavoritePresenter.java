package velsatra.mangakafe.View.Favorite;

import android.app.Activity;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.Model.Favorite;
import velsatra.mangakafe.Model.Manga;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsString;

import com.activeandroid.query.Select;

import java.util.List;

public class FavoritePresenter extends BasePresenter<FavoriteView>
{
    private Activity mActivity;

    public FavoritePresenter(Activity mActivity){
        this.mActivity=mActivity;
    }


    /**
     * Reads every stored Favorite, then loads the Manga rows whose WebId is among those favorite
     * Ids.
     */
    public void loadFavorites(){
        List<Favorite> favoriteList=new Select()
                .all()
                .from(Favorite.class)
                .execute();
        // Collects the favorite Ids for the IN clause, using ", " as the separator.
        String whereClause="";
        for(Favorite item:favoriteList){
            whereClause= UtilsString.addStr(whereClause,String.valueOf(item.Id),", ");
        }
        List<Manga> mangaList=new Select()
        .from(Manga.class)
        .and("WebId in(" + whereClause +")")
        .execute();

        // The toast uses the favorite count, not the match count. The list is always set, so an
        // empty one clears the screen and ends a pull to refresh.
        if(favoriteList.size()==0){
            getView().showToast(mActivity.getText(R.string.favorite_null).toString());
        }
        getView().setFavorite(mangaList);


    }
}
