/*
 * Shows a manga's comments in a fragment tab, starts the comment-writing screen for logged-in
 * users and lets a long press report a comment to the server. onCreateView binds the views and
 * asks DetailActivity.presenter for comments. The list's adapter is set, and the progress layout
 * hidden, only through the static setAdapter. The list and progress layout are static and shared
 * by all instances, while the button is an instance field filled by the view injector. A report
 * goes through a yes/no dialog; sendTicket then posts the comment as JSON and shows the server's
 * outcome.
 */
package velsatra.mangakafe.View.Detail.Tab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import velsatra.mangakafe.Const.Activity;
import velsatra.mangakafe.Helper.Volley.JsonRest;
import velsatra.mangakafe.Model.Comment;
import velsatra.mangakafe.Model.ResponseBasic;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.View.Comment.CommentActivity;
import velsatra.mangakafe.View.Detail.CommentAdapter;
import velsatra.mangakafe.View.Detail.DetailActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public class CommentTab extends Fragment implements AdapterView.OnItemLongClickListener{
    /**
     * Static so setAdapter can reach it; it stays null until initUi has run.
     */
    static ListView detail_comment_list;
    static LinearLayout detail_comment_progress_layout;
    @InjectView(R.id.detail_comment_button)
    Button detail_comment_button;

    public CommentTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_detail_comment, container, false);
        initUi(rootView);
        DetailActivity.presenter.getComments();
        return rootView;
    }

    private void initUi(View rootView) {
        // Fills detail_comment_button and attaches its click handler. The list and progress layout
        // are looked up by hand because the injector only binds the button.
        ButterKnife.inject(this, rootView);
        detail_comment_list = (ListView) rootView.findViewById(R.id.detail_comment_list);
        detail_comment_list.setOnItemLongClickListener(this);
        detail_comment_progress_layout=(LinearLayout)rootView.findViewById(R.id.detail_comment_progress_layout);
    }

    @OnClick(R.id.detail_comment_button)
     public void onClick(View v) {

        // Logged-out users are sent to login instead, and no comment screen opens.
        if (UtilsGeneral.userIsLogged()) {
            Intent intent = new Intent(getContext(), CommentActivity.class);
            intent.putExtra("mangaId", DetailActivity.presenter.getMangaId());
            // Started from the activity, so the result comes back to DetailActivity with request code
            // 5785 (a fragment's own request would arrive there with its index added).
            DetailActivity.mActivity.startActivityForResult(intent, Activity.RQ_COMMENT);
            DetailActivity.mActivity.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
        } else {
            DetailActivity.openLoginActivity();
        }
    }


    /**
     * Needs initUi to have run first; otherwise the null static list throws.
     */
    public static void setAdapter(CommentAdapter commentAdapter) {
        detail_comment_list.setAdapter(commentAdapter);
         detail_comment_progress_layout.setVisibility(View.GONE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the adapter actually attached to the list and cast to
        // CommentAdapter, so any other adapter type would fail the cast.
        final Comment item = ((CommentAdapter)adapterView.getAdapter()).getItem(i);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailActivity.mActivity);
        alertDialogBuilder.setMessage("Yorumu şikayet etmek istediğinize emin misiniz?");
        // Not cancelable, so the dialog closes only through its yes or no button.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(DetailActivity.mActivity.getResources().getText(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendTicket(item);
                    }
                });
        alertDialogBuilder.setNegativeButton(DetailActivity.mActivity.getResources().getText(R.string.general_no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Returns false, reporting the long press as not consumed.
        return false;
    }

    /**
     * The whole Comment is serialized with Gson and sent as the POST body. A reply whose Status is
     * true shows the success message, and any other reply shows the failure message. A network or
     * parse error goes to createVolleyError.
     */
    private void sendTicket(Comment item) {
        JsonRest myReq = new JsonRest<ResponseBasic>(Request.Method.POST,"http://app.example/api/api.php//Yorum/Sikayet",ResponseBasic.class,new Gson().toJson(item),new Response.Listener<ResponseBasic>() {
            @Override
            public void onResponse(ResponseBasic postResponse) {
                if (postResponse.Status == true) {
                   UtilsGeneral.showPermanentMessage(DetailActivity.mActivity,"Şikayetiniz alınmıştır. İlginiz için teşekkür ederiz.");
                } else {
                    UtilsGeneral.showPermanentMessage(DetailActivity.mActivity,"Şikayet kayıt işleminde bir sorun oluştu. Lütfen ayarlar bölümündeki E-Mail Destek bölümünden bize bildiriniz.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilsGeneral.createVolleyError(getContext(),error);
            }
        }, false);
        // The request is given the application context before execute starts it.
        myReq.setContext(DetailActivity.mActivity.getApplicationContext()).execute();
    }
}
