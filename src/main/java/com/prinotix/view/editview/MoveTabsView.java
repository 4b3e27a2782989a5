/*
 * Panel of six buttons that nudge or zoom the selected element through a caller-supplied
 * MoveCallback. Arrow buttons move by 5 along one axis, and the zoom buttons pass 1.05 or 0.95.
 * ImageTabsView and TextTabsView set the callback in their bind; until then every tap does
 * nothing. The hosting context must be an EditActivityS, since initView casts it.
 */
package com.prinotix.view.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prinotix.activity.EditActivityS;
import com.prinotix.cardmaker.R;

public class MoveTabsView extends LinearLayout {

    @BindView(R.id.edit_move_up)
    public Button mMoveUp;
    @BindView(R.id.edit_move_down)
    public Button mMoveDown;
    @BindView(R.id.edit_move_left)
    public Button mMoveLeft;
    @BindView(R.id.edit_move_right)
    public Button mMoveRight;
    @BindView(R.id.edit_zoon_in)
    public Button mZoomIn;
    @BindView(R.id.edit_zoon_out)
    public Button mZoomOut;

    private EditActivityS activity;
    private MoveCallback callback;

    public MoveTabsView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor inflates and binds the layout. Calling the three-argument one directly
     * leaves the buttons unbound.
     */
    public MoveTabsView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
        initView(context);
    }

    public MoveTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context){
        View inflate = LayoutInflater.from(context).inflate(R.layout.edit_page_move_layout, this);
        ButterKnife.bind(this,inflate);
        activity = (EditActivityS) context;
    }

    @OnClick
    void OnClick(View view) {
        // The buttons are told apart by view id alone; ids not listed fall to default and are
        // ignored.
        switch (view.getId()){
            case R.id.edit_move_up:
                // Android screen y grows downward, so up sends -5 and down sends +5.
                if (callback!=null) callback.move(0,-5);
                break;
            case R.id.edit_move_down:
                if (callback!=null) callback.move(0,5);
                break;
            case R.id.edit_move_left:
                if (callback!=null) callback.move(-5,0);
                break;
            case R.id.edit_move_right:
                if (callback!=null) callback.move(5,0);
                break;
            case R.id.edit_zoon_in:
                // Zoom-in and zoom-out are not exact inverses: 1.05 × 0.95 = 0.9975.
                if (callback!=null) callback.zoom(1.05f);
                break;
            case R.id.edit_zoon_out:
                if (callback!=null) callback.zoom(0.95f);
                break;
            default:break;
        }
    }

    /**
     * Implemented by whoever owns the element. move receives a fixed delta of ±5 on one axis, and
     * zoom receives 1.05 or 0.95 from this view.
     */
    public interface MoveCallback{
        void move(float x,float y);
        void zoom(float scale);
    }

    /**
     * Replaces any earlier callback; null turns every button into a no-op.
     */
    public void setMoveCallback(MoveCallback callback) {
        this.callback = callback;
    }
}
