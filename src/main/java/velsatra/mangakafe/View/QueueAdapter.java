/*
 * Lists queued chapter downloads, one row each with the manga and chapter names, a page count, a
 * progress bar and a delete button. Rows come from allData, which setList replaces when the queue
 * is reloaded. Deleting a row removes that chapter's queue records, its downloaded files and its
 * chapter and page records, and sends broadcasts carrying the manga's parser type: Delete_Queue
 * before the removal, Update_Foreground and Start_Queue after it.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import velsatra.mangakafe.Const.Action;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.DownloadedChapter;
import velsatra.mangakafe.Model.DownloadedPage;
import velsatra.mangakafe.R;
import velsatra.mangakafe.Utils.UtilsGeneral;
import velsatra.mangakafe.Utils.UtilsManga;
import velsatra.mangakafe.Utils.UtilsDownloadHelper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Delete;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QueueAdapter extends ArrayAdapter<DownloadWait> {
    private List<DownloadWait> allData;
    private Activity context;
    private LayoutInflater mInflater;
    public QueueAdapter(Activity context, List<DownloadWait> objects) {
        super(context, R.layout.item_listview_queue, objects);
        this.context = context;
        // allData is the adapter's own list; getView and deleteQueueItem read rows from it rather
        // than from the base adapter's list.
        allData = new ArrayList<DownloadWait>();
        if(objects!=null) allData.addAll(objects);
        mInflater = context.getLayoutInflater();
    }
    static class ViewHolder {
        @InjectView(R.id.listview_row_downloading_process)ProgressBar listview_row_downloading_process;
        @InjectView(R.id.listview_row_downloading_title)TextView listview_row_downloading_title;
        @InjectView(R.id.listview_row_downloading_title_process)TextView listview_row_downloading_title_process;
        public ViewHolder(View view) {
            ButterKnife.inject(this,view);
        }
    }
    ViewHolder holder=null;

    /**
     * Replaces the rows with a fresh load of the queue and redraws the list where it stands.
     */
    public void setList(List<DownloadWait> list) {
        // allData is refilled first, then the base adapter's list is cleared and refilled; those
        // base calls make the list redraw.
        allData.clear();
        allData.addAll(list);
        clear();
        addAll(list);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = mInflater.inflate(R.layout.item_listview_queue, null);
        holder = null;
        if (convertView == null) {
            holder = new ViewHolder(row);
            // ButterKnife has already bound these fields; the findViewById calls bind the same ids
            // again.
            holder.listview_row_downloading_process = (ProgressBar)row.findViewById(R.id.listview_row_downloading_process);
            holder.listview_row_downloading_title = (TextView)row.findViewById(R.id.listview_row_downloading_title);
            holder.listview_row_downloading_title_process= (TextView)row.findViewById(R.id.listview_row_downloading_title_process);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (ViewHolder)row.getTag();
        }
        // Set on recycled rows too, so a row shown for another item gets that item's total.
        holder.listview_row_downloading_process.setMax(allData.get(position).TotalPage);
        StringBuilder sbText = new StringBuilder();

        // The title spans two lines, e.g. Manga:<MangaAdi> then Bolum:<BolumAdi>, split by the
        // system line separator.
        sbText.append("Manga").append(":")
                .append(allData.get(position).MangaAdi).append(System.getProperty("line.separator"))
                .append("Bolum").append(":")
                .append(allData.get(position).BolumAdi);
        holder.listview_row_downloading_title.setText(sbText.toString());
        // Shows downloaded over total pages, e.g. 7/20, while the bar fills to 7 of a maximum of
        // 20.
        holder.listview_row_downloading_title_process.setText(String.valueOf(allData.get(position).DownloadedPage)+
                "/" + String.valueOf(allData.get(position).TotalPage));
        holder.listview_row_downloading_process.setProgress(allData.get(position).DownloadedPage);
        // The row's delete button removes this chapter from the queue.
        row.findViewById(R.id.listview_row_downloading_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this call's position, so a click deletes whatever item
                // sits at that index in allData.
                deleteQueueItem(position);
            }
        });
        return row;
    }

    private void deleteQueueItem(Object position)
    {
        // The boxed position is turned back into an int through its string form, e.g. 4 to "4" to
        // 4.
        DownloadWait wait = allData.get(Integer.valueOf(String.valueOf(position)));
        Intent intent = new Intent(Action.Delete_Queue);
        // Read before any record is deleted, and reused in all three broadcasts.
        String parserType = UtilsManga.getParserType(wait.MangaId).toString();
        intent.putExtra("ParserType",parserType);
        context.sendBroadcast(intent);

        // Removes every queue record for this manga and chapter pair, not only the clicked one.
        new Delete().from(DownloadWait.class).where
                ("MangaId=? and BolumId=?", wait.MangaId, wait.BolumId)
                .execute();

        // Chapter files live under <download folder>/<MangaId>/<BolumId>/, e.g. MangaId 12 and
        // BolumId 5 give .../Mangalar/12/5/; the folder is the one chosen in the settings or
        // <app dir>/Mangalar/.
        String pathManga = UtilsDownloadHelper.getDownloadDir(context.getApplicationContext());
        pathManga+=String.valueOf(wait.MangaId) + "/";
        pathManga += String.valueOf(wait.BolumId)+"/";
        File deletingFolder = new File(pathManga);
        // Chapter and page records are deleted only when the chapter folder exists; a chapter with
        // no folder keeps them.
        if(deletingFolder.isDirectory())
        {
            UtilsGeneral.deleteFiles(deletingFolder);
            new Delete().from(DownloadedChapter.class).where
                    ("MangaId=? and BolumId=? ", wait.MangaId, wait.BolumId).execute();
            new Delete().from(DownloadedPage.class).where
                    ("MangaId=? and BolumId=? ", wait.MangaId, wait.BolumId).execute();
        }

        // Update_Foreground and then Start_Queue are broadcast after the removal, each with the
        // same parser type.
        intent = new Intent(Action.Update_Foreground);
        intent.putExtra("ParserType",parserType);
        context.sendBroadcast(intent);
        intent = new Intent(Action.Start_Queue);
        intent.putExtra("ParserType",parserType);
        context.sendBroadcast(intent);

    }

}
