/*
 * Fills a list with rows that all show the same message text. There are no rows until setMessage
 * supplies a non-null message, and setMessage triggers a redraw.
 */
package cn.lanvelio.doctor.framework.ui.widget.singncalendar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

/**
 * 日历消息列表的Adapter
 */
public class MessageAdapter extends BaseAdapter {

  private Context context;

  private String message;

  public MessageAdapter(Context context) {
    super();
    this.context = context;
  }

  @Override
  public int getCount() {
    // With a message set, the count is a fixed 8 rows, each showing the same text.
    if (this.message == null) {
      return 0;
    }
    return 8;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder = null;
    // Inflates and tags a holder only for new rows. Recycled rows get their holder back from the
    // tag.
    if( convertView == null ) {
      convertView = View.inflate(context, R.layout.calendar_listview_item, null);
      viewHolder = new ViewHolder();
      viewHolder.textView = convertView.findViewById(R.id.msg);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.textView.setText(this.message);
    convertView.setTag(viewHolder);
    return convertView;
  }

  public void setMessage(String message) {
    // Redraws the list so the row count and text reflect the new message. Passing null empties the
    // list.
    this.message = message;
    notifyDataSetChanged();
  }

  class ViewHolder {
    public TextView textView;
  }
}
