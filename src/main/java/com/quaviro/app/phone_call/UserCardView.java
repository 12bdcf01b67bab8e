/*
 * Shows a user's card (app name, user name, organization and round avatar) as a floating overlay
 * window that can be dragged and remembers where it was left. showWindow builds the window layout
 * params, restores the last x/y offsets from the "UserCardView_Position" preferences and adds the
 * view to the WindowManager. Touch moves update those params, and hide removes the window and
 * saves the current offsets. showWindow must run before any drag or hide, because both read the
 * params it creates. setUser fills in the details at any time after construction.
 */
package com.quaviro.app.phone_call;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bingo.link.api.IUserEntity;
import bingo.link.ui.GlideCircleTransform;

import com.quaviro.app.LinkxApplication;
import com.quaviro.linkx.R;
import com.quaviro.utils.PackageUtil;
import com.quaviro.utils.UnitConverter;
import com.quaviro.utils.UtilsSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

public class UserCardView extends FrameLayout {
    /**
     * Created when the class loads, so LinkxApplication.instance must already be set. Holds the
     * window offsets under the keys "x" and "y".
     */
    public static SharedPreferences sp = LinkxApplication.instance.getSharedPreferences("UserCardView_Position", Context.MODE_PRIVATE);

    protected TextView titleView;
    protected ImageView photoView;
    protected TextView nameView;
    protected TextView orgView;

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams wlp;
    protected LayoutInflater inflater;
    protected IUserEntity userEntity;

    /**
     * Raw screen coordinates of the previous touch event, used to turn each move into a delta.
     */
    int lastX;
    int lastY;

    public UserCardView(Context context) {
        super(context);
        initialize();
    }

    public UserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public UserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    protected void initialize() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.phone_call_user_card_view, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = UnitConverter.px2dip(getContext(), 30.0F, 1);
        this.addView(contentView, lp);

        titleView = this.findViewById(R.id.title_view);
        photoView = this.findViewById(R.id.photo_view);
        nameView = this.findViewById(R.id.name_view);
        orgView = this.findViewById(R.id.org_view);
        // The title shows the installed app's label, read from the package info of
        // UtilsSdk.application.
        PackageInfo packageInfo = PackageUtil.getPackageInfo(UtilsSdk.application, UtilsSdk.application.getPackageName());
        String appName = packageInfo.applicationInfo.loadLabel(UtilsSdk.application.getPackageManager()).toString();
        titleView.setText(appName);
    }

    public void setUser(IUserEntity userEntity) {
        this.userEntity = userEntity;

        nameView.setText(userEntity.getName());
        orgView.setText(userEntity.getOrgName());

        try {
            Bitmap photo = userEntity.getAvatar();
            // If the entity has no avatar, a default image is decoded from the bundled Flutter
            // assets; try-with-resources closes the stream.
            if (photo == null) {
                try (InputStream avatar = getContext().getAssets().open("flutter_assets/packages/contact/assets/images/avatar_user.png")) {
                    photo = BitmapFactory.decodeStream(avatar);
                }
            }
            // Any failure loading or showing the photo is logged, and the name and organization
            // set above stay in place.
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideCircleTransform(getContext()));
            Glide.with(getContext())
                    .load(photo)
                    .apply(requestOptions)
                    .into(photoView)
            ;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
            // Up is handled like move, so the final finger position is applied. Example: with
            // wlp.x at 10, a down at rawX 100 and a move to rawX 130 give dx 30 and a new x of 40;
            // the next move is measured from 130.
            case MotionEvent.ACTION_UP:{
                //移动中动态设置位置
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                updateViewPosition((int) (wlp.x + dx), (int) (wlp.y + dy));
            }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Recorded after every event, including down, so the first move is measured from where the
        // finger touched.
        lastX = (int) event.getRawX();
        lastY = (int) event.getRawY();
        // Returning true consumes the down event, which is needed to keep receiving the move and
        // up events.
        return true;
    }

    private void updateViewPosition(int x, int y) {
        //更新浮动窗口位置参数
        wlp.x = x;
        wlp.y = y;
        windowManager.updateViewLayout(this, wlp); //刷新显示
    }

    public void showWindow() {
        wlp = new WindowManager.LayoutParams();
        wlp.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_SYSTEM_ALERT.
            wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not touch-modal lets touches outside the card reach the windows behind it. Not focusable
        // keeps key input away from the card. The last two flags let it show over the lock screen.
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        ;

        //窗口的gravity
        wlp.gravity = Gravity.CENTER;
        // With centered gravity, x and y are offsets from the screen center, so the default of 0
        // for both centers the card.
        wlp.x = sp.getInt("x", 0);
        wlp.y = sp.getInt("y", 0);

        wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Adding only when detached keeps repeated calls from adding the same view twice.
        if (this.getParent() == null) {
            windowManager.addView(this, wlp);
        }
    }

    public void hide() {
        if (this.getParent() != null) {
            windowManager.removeView(this);
        }
        // commit writes the offsets to storage before returning.
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("x", wlp.x);
        editor.putInt("y", wlp.y);
        editor.commit();
    }
}
