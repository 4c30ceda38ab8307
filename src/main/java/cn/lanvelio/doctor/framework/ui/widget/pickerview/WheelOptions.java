/*
 * Binds up to three WheelViews in the given view to a one-, two- or three-level option tree and
 * can link them so that moving an outer wheel refreshes the wheels inside it. items2 is indexed by
 * the wheel1 position, and items3 by the wheel1 position and then the wheel2 position. setItems
 * finds the wheels, sets their adapters, hides wheels that have no data and builds the linkage
 * listeners. The other methods read or set the wheels' positions and styling.
 */
package cn.lanvelio.doctor.framework.ui.widget.pickerview;

import android.view.View;

import cn.lanvelio.doctor.R;

import java.util.ArrayList;

public class WheelOptions<T> {
    private View view;
    /**
     * These fields are only assigned in setItems, so setLabels, the cyclic setters and the
     * position methods need setItems to have been called first.
     */
    private WheelView wheel1, wheel2, wheel3;
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    /**
     * Set by setItems and read by setCurrentItems to decide whether the inner adapters must be
     * rebound before positions are applied.
     */
    private boolean linked = false;
    /**
     * listener1 reacts to wheel1 and listener2 to wheel2. listener1 also calls listener2 directly,
     * so a change on wheel1 cascades down to wheel3.
     */
    private OnWheelChangedListener listener1, listener2;

    public WheelOptions(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setItems(ArrayList<T> options1) {
        setItems(options1, null, null, false);
    }

    public void setItems(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean isLinked) {
        setItems(options1, options2, null, isLinked);
    }

    public void setItems(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean isLinked) {
        this.linked = isLinked;
        this.items1 = options1;
        this.items2 = options2;
        this.items3 = options3;

        // 选项1
        int len = this.items2 == null ? 12 : (items3 == null ? 8 : 4);
        wheel1 = (WheelView) view.findViewById(R.id.options1);
        // The length passed to the adapter is 12 when only one level has data, 8 for two levels
        // and 4 for three.
        wheel1.setAdapter(new ArrayWheelAdapter<T>(items1, len));// 设置显示数据
        wheel1.setCurrentItem(0);// 初始化时显示的数据

        // 选项2
        wheel2 = (WheelView) view.findViewById(R.id.options2);
        if (items2 != null) {
            // At start wheel2 shows the children of the first wheel1 entry, so a non-null items2
            // must contain at least one list.
            wheel2.setAdapter(new ArrayWheelAdapter<T>(items2.get(0)));// 设置显示数据
        }
        wheel2.setCurrentItem(wheel1.getCurrentItem());

        // 选项3
        wheel3 = (WheelView) view.findViewById(R.id.options3);
        if (items3 != null) {
            // At start wheel3 shows items3[0][0], so a non-null items3 needs at least one nested
            // list at both levels.
            wheel3.setAdapter(new ArrayWheelAdapter<T>(items3.get(0).get(0)));// 设置显示数据
        }
        wheel3.setCurrentItem(wheel3.getCurrentItem());// 初始化时显示的数据

        // Levels without data are hidden but still exist, so getCurrentItems keeps reporting their
        // positions.
        if (items2 == null) {// 没有第二级数据时隐藏
            wheel2.setVisibility(View.GONE);
        }
        if (items3 == null) {// 没有第三级数据时隐藏
            wheel3.setVisibility(View.GONE);
        }

        // 联动监听器
        listener1 = new OnWheelChangedListener() {

            @Override
            public void onItemSelected(int index) {
                // Keeps wheel2's position but limits it to the last entry of the new list. For
                // example, if wheel2 is at 5 and the new list has 3 entries, it moves to 2. It
                // then rebinds wheel2 to the children of the selected wheel1 entry.
                int index1 = 0;
                if (items2 != null) {
                    index1 = wheel2.getCurrentItem();
                    if (index1 >= items2.get(index).size() - 1) {
                        index1 = items2.get(index).size() - 1;
                    }
                    wheel2.setAdapter(new ArrayWheelAdapter<T>(items2.get(index)));
                    wheel2.setCurrentItem(index1);
                }

                if (items3 != null) {
                    // Passes the limited wheel2 index on so that wheel3 is rebuilt for the new
                    // pair of outer selections.
                    listener2.onItemSelected(index1);
                }
            }
        };

        listener2 = new OnWheelChangedListener() {

            @Override
            public void onItemSelected(int index) {
                if (items3 != null) {
                    // Limits the wheel1 position to items3 and the incoming wheel2 index to its
                    // sublist, then limits wheel3's current position to the size of the
                    // third-level list it is about to show.
                    int index1 = wheel1.getCurrentItem();
                    if (index1 >= items3.size() - 1) {
                        index1 = items3.size() - 1;
                    }
                    if (index >= items2.get(index1).size() - 1) {
                        index = items2.get(index1).size() - 1;
                    }
                    int index2 = wheel3.getCurrentItem();
                    if (index2 >= items3.get(index1).get(index).size() - 1) {
                        index2 = items3.get(index1).get(index).size() - 1;
                    }
                    wheel3.setAdapter(new ArrayWheelAdapter<T>(items3.get(wheel1.getCurrentItem()).get(index)));
                    wheel3.setCurrentItem(index2);
                }
            }
        };

        // 添加联动监听
        if (options2 != null && isLinked) {
            // The listeners are attached only when linking is requested and the inner level has
            // data. Unlinked wheels scroll independently.
            wheel1.setOnItemSelectedListener(listener1);
        }

        if (options3 != null && isLinked) {
            wheel2.setOnItemSelectedListener(listener2);
        }

    }

    public void setLabels(String label1, String label2, String label3) {
        if (label1 != null) {
            wheel1.setLabel(label1);
        }
        if (label2 != null) {
            wheel2.setLabel(label2);
        }
        if (label3 != null) {
            wheel3.setLabel(label3);
        }
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic
     *            是否循环
     */
    public void setAllCyclic(boolean cyclic) {
        wheel1.setCyclic(cyclic);
        wheel2.setCyclic(cyclic);
        wheel3.setCyclic(cyclic);
    }

    public void setCyclic(boolean wheelOptions1, boolean wheelOptions2, boolean wheelOptions3) {
        wheel1.setCyclic(wheelOptions1);
        wheel2.setCyclic(wheelOptions2);
        wheel3.setCyclic(wheelOptions3);
    }

    public void setWheel2Cyclic(boolean wheelOptions1) {
        wheel2.setCyclic(wheelOptions1);
    }

    public void setWheel3Cyclic(boolean wheelOptions2) {
        wheel3.setCyclic(wheelOptions2);
    }

    /**
     * 返回当前选中的结果对应的位置数组 因为支持三级联动效果，分三个级别索引，0，1，2。 三个数组长度的索引值来表示选择到的位置
     *
     * @return
     */
    public int[] getCurrentItems() {
        // Returns the indexes in the order wheel1, wheel2, wheel3.
        int[] currentItems = new int[3];
        currentItems[0] = wheel1.getCurrentItem();
        currentItems[1] = wheel2.getCurrentItem();
        currentItems[2] = wheel3.getCurrentItem();
        return currentItems;
    }

    /**
     * 设置选项中的item位置
     *
     * @param option1
     * @param option2
     * @param option3
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        // In linked mode the inner adapters are rebound first. Without this, option2 and option3
        // would index into whatever lists the wheels showed before.
        if (linked) {
            updateAdapters(option1, option2, option3);
        }
        wheel1.setCurrentItem(option1);
        wheel2.setCurrentItem(option2);
        wheel3.setCurrentItem(option3);
    }

    /**
     * For example, (1, 2, 0) shows items2[1] on wheel2 at index 2, and items3[1][2] on wheel3 at
     * index 0.
     */
    private void updateAdapters(int option1, int option2, int option3) {
        if (items2 != null) {
            wheel2.setAdapter(new ArrayWheelAdapter<T>(items2.get(option1)));
            wheel2.setCurrentItem(option2);
        }
        if (items3 != null) {
            wheel3.setAdapter(new ArrayWheelAdapter<T>(items3.get(option1).get(option2)));
            wheel3.setCurrentItem(option3);
        }
    }
}
