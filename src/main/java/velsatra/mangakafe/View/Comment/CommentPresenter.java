/*
 * Asks for confirmation and then posts a comment to the comment service. sendComment shows a
 * yes/no dialog; on yes it tells the view to show progress and builds a JSON body from the comment
 * text, the spoiler text, the manga id, a fixed type of 0 and the current user's Id. The body is
 * sent as a POST through JsonRest. The response's Status chooses between a success toast plus
 * closing the screen and a failure toast, while network errors are reported through UtilsGeneral.
 * Both callbacks end with hideRefresh, so the view's buttons are enabled again.
 */
package velsatra.mangakafe.View.Comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import velsatra.mangakafe.Base.BasePresenter;
import velsatra.mangakafe.GeneralClass;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPresenter extends BasePresenter<CommentView> {

    private Activity mActivity;
    /**
     * Stays -1 unless setMangaId is called, and is then sent as MasterId unchanged.
     */
    private int mangaId = -1;

    public CommentPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    /**
     * The texts are not checked here; empty strings are sent as they are.
     */
    public void sendComment(final String comment, final String spoiler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("Yorumunuzu göndermek istediğinize emin misiniz?");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(
                mActivity.getResources().getText(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Called before the request so the view disables its buttons and blocks
                        // back until a callback calls hideRefresh.
                        getView().showRefresh();

                        JSONObject jsonObject = new JSONObject();
                        // A JSONException here is only printed, and the request still goes out
                        // with whatever keys were put before it.
                        try {
                            jsonObject.put("Mesaj", comment);
                            jsonObject.put("MesajSpoiler", spoiler);
                            jsonObject.put("MasterId", mangaId);
                            jsonObject.put("YorumTip", 0);
                            // Takes the first entry of the current user list, so that list must be
                            // non-empty; otherwise this throws before any request is made.
                            jsonObject.put("KullaniciId", GeneralClass.getInstance().getUserItem().current_user.get(0).Id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        new JsonRest<>(
                                Request.Method.POST,
                                "http://comments.example/api/api.php//Yorum/Kaydet",
                                ResponseBasic.class,
                                jsonObject.toString(),
                                new Response.Listener<ResponseBasic>() {
                                    @Override
                                    public void onResponse(ResponseBasic responseBasic) {
                                        // On a true Status the toast is shown, then finishActivity
                                        // returns RESULT_OK, and hideRefresh still runs afterwards
                                        // on the finishing screen.
                                        if (responseBasic.Status) {
                                            getView().showToast("Yorum başarı ile gönderildi");
                                            getView().finishActivity();
                                        } else {
                                            getView().showToast("Yorum gönderilemedi!");
                                        }
                                        getView().hideRefresh();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network or server error the screen stays open, so
                                        // the user can send again once hideRefresh has run.
                                        UtilsGeneral.createVolleyError(mActivity.getApplicationContext(), error);
                                        getView().hideRefresh();
                                    }
                                },
                                false
                        ).setContext(mActivity.getApplicationContext()).execute();

                        // The dialog is dismissed as soon as the request is started, not when it
                        // completes.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(
                mActivity.getResources().getText(R.string.general_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
