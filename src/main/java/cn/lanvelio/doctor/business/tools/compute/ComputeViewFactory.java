/*
 * Turns the numeric calculator type, passed from ComputeActivity through ComputeFragment, into a
 * ComputeView. Each value from 1 to 10 builds the matching ComputeTypeN over the given root view
 * and title. Any other value returns null, so callers must check the result before using it.
 * Adding a calculator means adding a constant, a case and its class here, plus a caller that
 * passes the new number to ComputeActivity.start.
 */
package cn.lanvelio.doctor.business.tools.compute;

import android.view.View;

import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType1;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType10;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType2;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType3;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType4;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType5;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType6;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType7;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType8;
import cn.lanvelio.doctor.business.tools.compute.calculator.ComputeType9;

public class ComputeViewFactory {

    /**
     * These type numbers are the values callers pass to ComputeActivity.start, and each maps to
     * exactly one class below.
     */
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    private static final int TYPE_9 = 9;
    private static final int TYPE_10 = 10;

    /**
     * Each constructor runs ComputeView's constructor, which looks up and fills widgets by id.
     * rootView must therefore already hold the calculator layout.
     */
    public static ComputeView create(int type, View rootView, String title) {
        // Stays null for unmatched types, including 0, the default when the type extra or argument
        // is absent.
        ComputeView computeView = null;
        switch (type) {
            case TYPE_1:
                computeView = new ComputeType1(rootView, title);
                break;
            case TYPE_2:
                computeView = new ComputeType2(rootView, title);
                break;
            case TYPE_3:
                computeView = new ComputeType3(rootView, title);
                break;
            case TYPE_4:
                computeView = new ComputeType4(rootView, title);
                break;
            case TYPE_5:
                computeView = new ComputeType5(rootView, title);
                break;
            case TYPE_6:
                computeView = new ComputeType6(rootView, title);
                break;
            case TYPE_7:
                computeView = new ComputeType7(rootView, title);
                break;
            case TYPE_8:
                computeView = new ComputeType8(rootView, title);
                break;
            case TYPE_9:
                computeView = new ComputeType9(rootView, title);
                break;
            case TYPE_10:
                computeView = new ComputeType10(rootView, title);
                break;
            default:
                break;
        }
        return computeView;
    }

}
