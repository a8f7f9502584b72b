/*
 * Lists the chapters of one manga with a text filter, a reversible order, read chapters in red and
 * an edit mode whose checkboxes collect chapters for download. allData keeps the full list, and
 * filterData holds what is shown. filter rebuilds filterData from allData, and changeOrder
 * reverses it in place. Checkbox changes add or remove DownloadWait entries in selectedItems and
 * tell the DetailView to refresh its selection text. getView guards its own checkbox updates with
 * the binding flag, and setEditMode works through the holder of the row drawn last.
 */
package velsatra.mangakafe.View;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import velsatra.mangakafe.Model.Chapter;
import velsatra.mangakafe.Model.ChapterReaded;
import velsatra.mangakafe.Model.DownloadWait;
import velsatra.mangakafe.Model.PageType;
import velsatra.mangakafe.R;
import velsatra.mangakafe.View.Detail.DetailView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

public class ChapterAdapterListview extends ArrayAdapter<Chapter> {
    /**
     * Ids of chapters marked as read for this manga, filled by setMangaId. Rows whose chapter Id
     * is in this list are drawn in red.
     */
    private List<Integer> readList;
    /**
     * The full chapter list is fixed at construction. filterData is what getCount, getItem and
     * getView show.
     */
    private List<Chapter> allData;
    private List<Chapter> filterData;
    /**
     * Selected chapters as DownloadWait entries, added and removed through the row checkboxes and
     * by selectAll.
     */
    private List<DownloadWait> selectedItems;
    private LayoutInflater mInflater;
    private Activity context;
    private int mangaId;
    /**
     * Holder of the row most recently bound by getView. setEditMode needs it, so it does nothing
     * until a row has been drawn.
     */
    private ViewHolder viewHolder = null;

    private boolean editMode = false;
    // True while getView sets the checkbox state, so those changes are not taken as user selections
    private boolean binding = false;

    private PageType pageType;
    private DetailView detailView;

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Builds a reversed copy by walking i down from the size, so [A, B, C] becomes [C, B, A]. An
     * empty list is left as it is and no redraw is asked for.
     */
    public void changeOrder() {
        List<Chapter> tmp = new ArrayList<>();
        for (int i = filterData.size(); tmp.size() < filterData.size(); i--) {
            tmp.add(filterData.get(i - 1));
        }
        if (tmp.size() > 0) {
            filterData.clear();
            filterData.addAll(tmp);
            notifyDataSetChanged();
        }
    }

    /**
     * Matching is a case-sensitive substring search on BolumAdi over allData. The text is trimmed
     * only for the blank check, so " 5" must match with its space. Blank text restores every
     * chapter in the original order, which drops any reversal made by changeOrder.
     */
    public void filter(String text) {
        filterData.clear();
        this.notifyDataSetChanged();
        if (!text.trim().isEmpty()) {
            for (int i = 0; i < allData.size(); i++) {
                if (allData.get(i).BolumAdi.indexOf(text) > -1) {
                    filterData.add(allData.get(i));
                }
            }
        } else {
            filterData.addAll(allData);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return filterData.size();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public Chapter getItem(int i) {
        return filterData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position in filterData, so it changes when the list is filtered or
        // reversed.
        return i;
    }

    /**
     * Read ids are appended to readList without clearing it, so calling this for a second manga
     * keeps the first manga's ids as well.
     */
    public void setMangaId(int MangaId) {
        this.mangaId = MangaId;
        List<ChapterReaded> readeds = new Select().from(ChapterReaded.class).where("MangaId=" + String.valueOf(MangaId)).execute();
        for (ChapterReaded item : readeds) {
            readList.add(item.BolumId);
        }
    }

    public void clearSelected() {
        selectedItems.clear();
    }

    /**
     * Returns false and leaves editMode unchanged when no row has been bound yet. Otherwise the
     * redraw makes getView set every visible checkbox to the new state.
     */
    public boolean setEditMode(boolean state) {
        boolean retval = false;
        if (viewHolder != null) {
            viewHolder.selected.setVisibility(state ? View.VISIBLE : View.GONE);
            editMode = state;
            this.notifyDataSetChanged();
            retval = true;
        }
        return retval;
    }

    public List<DownloadWait> getSelectedList() {
        return selectedItems;
    }

    public PageType getPageType() {
        return pageType;
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    /**
     * objects must not be null here, because addAll throws on null. It is copied separately into
     * allData and filterData.
     */
    public ChapterAdapterListview(Activity context, List<Chapter> objects, DetailView detailView) {
        super(context, R.layout.item_listview_row_chapter, objects);
        this.context = context;
        selectedItems = new ArrayList<>();

        allData = new ArrayList<>();
        allData.addAll(objects);
        filterData = new ArrayList<>();
        filterData.addAll(objects);

        mInflater = context.getLayoutInflater();
        readList = new ArrayList<>();
        this.detailView = detailView;
    }

    public void selectAll() {
        for (Chapter item : filterData) {
            // One entry is appended for each visible chapter, with no check against entries that
            // are already selected.
            selectedItems.add(converWaitItem(item));
        }
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. When convertView is given, that one is used instead
        // and the fresh row is dropped.
        View rowView = mInflater.inflate(R.layout.item_listview_row_chapter, null);

        final Chapter item = filterData.get(position);

        if (convertView == null) {
            viewHolder = new ViewHolder(rowView);
            // The listener is attached once, when the row is created. It finds its chapter through
            // the checkbox id, which getView resets on each bind.
            viewHolder.selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (binding) {
                        return;
                    }
                    boolean exists = false;
                    int positionToRemove = -1;
                    // The checkbox id holds the row position in filterData
                    Chapter chapter = filterData.get(compoundButton.getId());
                    // One pass over the selection either finds an entry with the same BolumId
                    // (when checked) or the index to remove (when unchecked).
                    for (int i = 0; i < selectedItems.size(); i++) {
                        if (isChecked) {
                            if (selectedItems.get(i).BolumId == chapter.Id) {
                                exists = true;
                                break;
                            }
                        } else {
                            if (selectedItems.get(i).BolumId == chapter.Id) {
                                positionToRemove = i;
                                break;
                            }
                        }
                    }
                    if (isChecked) {
                        if (!exists) {
                            selectedItems.add(converWaitItem(chapter));
                        }
                    } else {
                        if (positionToRemove != -1) {
                            selectedItems.remove(positionToRemove);
                        }
                    }
                    // The DetailView refreshes its selection text after each user change,
                    // including changes that altered nothing.
                    detailView.changeSelectedText();
                }
            });
            rowView.setTag(viewHolder);
        } else {
            // Get the ViewHolder back to get fast access to the row views
            rowView = convertView;
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // A zero CevirenSayisi is written back to the chapter as 1, so the detail text never says
        // zero groups.
        if (item.CevirenSayisi == 0) item.CevirenSayisi = 1;
        // The checkbox id is set to the current position, so a recycled row's listener resolves
        // the chapter the row shows now.
        viewHolder.selected.setId(position);
        viewHolder.selected.setVisibility((editMode) ? View.VISIBLE : View.GONE);
        viewHolder.name.setText(item.BolumAdi);
        viewHolder.detail.setText(item.CevirenSayisi + " farklı grup tarafından yüklenmiş.");
        viewHolder.viewcount.setText(String.valueOf(item.ViewCount) + " Okunma");
        viewHolder.downloadcount.setText(String.valueOf(item.DownloadCount) + " Indirme");
        // While binding is true the listener returns early. Unchecking first and re-checking only
        // selected chapters therefore leaves selectedItems untouched.
        binding = true;
        viewHolder.selected.setChecked(false);
        // detail2 is hidden first and shown again only for a non-blank Aciklama, so a recycled row
        // does not keep another chapter's description.
        viewHolder.detail2.setVisibility(View.GONE);
        if (item.Aciklama != null && !item.Aciklama.trim().isEmpty()) {
            viewHolder.detail2.setText(item.Aciklama);
            viewHolder.detail2.setVisibility(View.VISIBLE);
        }
        for (DownloadWait selected : selectedItems) {
            if (selected.BolumId == item.Id) {
                viewHolder.selected.setChecked(true);
                break;
            }
        }
        binding = false;

        // The view and download counts stay visible only on the Storage page. A null pageType
        // hides them too.
        if (pageType != PageType.Storage) {
            viewHolder.viewcount.setVisibility(View.GONE);
            viewHolder.downloadcount.setVisibility(View.GONE);
        }

        // The name colour is reset to black before the read check, so a recycled red row does not
        // stay red.
        viewHolder.name.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.generalBlack));
        if (readList.contains(item.Id)) {
            viewHolder.name.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.generalRed));
        }
        return rowView;
    }

    /**
     * Copies the chapter's id, name and manga id into a new DownloadWait. Parsable is 1 only when
     * ParsableUrl is set.
     */
    private DownloadWait converWaitItem(Chapter chapter) {
        DownloadWait item = new DownloadWait();
        item.BolumId = chapter.Id;
        item.BolumAdi = chapter.BolumAdi;
        item.MangaId = chapter.MangaId;
        item.Parsable = (chapter.ParsableUrl != null) ? 1 : 0;
        item.ParsableUrl = chapter.ParsableUrl;
        String host = "";
        if (chapter.ParsableUrl != null) {
            // Host name between "www." (or "//") and ".com", without dashes
            host = chapter.ParsableUrl;
            int ind = host.indexOf("www.");
            ind = (ind == -1) ? host.indexOf("//") + 2 : ind + 4;
            host = host.substring(ind, host.indexOf(".com")).replace("-", "");
        }
        item.ParsableHost = host;
        return item;
    }

    static class ViewHolder {
        @InjectView(R.id.listview_row_chapter_name)
        protected TextView name;
        @InjectView(R.id.listview_row_chapter_detail1)
        protected TextView detail;
        @InjectView(R.id.listview_row_chapter_detail2)
        protected TextView detail2;
        @InjectView(R.id.listview_row_chapter_downloadcount)
        protected TextView downloadcount;
        @InjectView(R.id.listview_row_chapter_viewcount)
        protected TextView viewcount;
        @InjectView(R.id.listview_row_chapter_select)
        protected CheckBox selected;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
