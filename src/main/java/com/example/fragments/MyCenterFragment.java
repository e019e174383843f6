/*
 * Personal-centre screen. On resume it shows the nickname, gender marker and avatar of the current
 * UserManager user, plus an update red dot driven by shared preferences. A logged-in tap on the
 * avatar opens a camera/album popup; the chosen image goes through a 300x300 crop, is saved to
 * external storage as 1.jpg and is uploaded with a signed request, and on success the avatar shows
 * that file. Most menu entries go through loginSwitch, which opens the login screen instead of the
 * target while nobody is logged in.
 */
package com.example.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.diy.widget.CircularImage;
import com.example.comm.HttpPathResource;
import com.example.manager.comm.SharedPreManager;
import com.example.model.UserModel;
import com.example.mywork.GradeSwitchActivity;
import com.example.mywork.MyApplication;
import com.example.mywork.PersonalInfoActivity;
import com.example.mywork.SettingsActivity;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.proxy.UserManager;
import com.example.mywork.my.CollectActivity;
import com.example.mywork.my.FriendActivity;
import com.example.mywork.my.InviteFriendActivity;
import com.example.mywork.my.WonderfulActivitiesActivity;
import com.example.ui.base.BaseFragment;
import com.example.utils.StringUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.example.mywork.R;
import com.ztt.afinal.FinalBitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 名称：MyCenterFragment
 */
@SuppressLint("InflateParams")
public class MyCenterFragment extends BaseFragment implements OnClickListener {

    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo_demo.jpg";
    /**
     * The three request codes chain together: the camera or gallery result leads to a crop, and
     * the crop result leads to saving and uploading.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Resolved once, when the class is initialised.
     */
    private static final String UPDATE_HEAD_IMAGE_URL = HttpPathResource.getPath(R.string.upload_user_header_image);// 上传头像路径
    private SharedPreManager mSharedPref = SharedPreManager.getInstance();
    private CircularImage mPersonalIcon;
    private File mFileTemp;
    private FinalBitmap mFinalBitmap;
    private String mSignature;
    private TextView txt_personal;
    private View btn_gender;
    // 显示是否更新信息显示标志
    private ImageView btn_updateNotice = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_own_fragment_layout, null);
        this.btn_updateNotice = (ImageView) view.findViewById(R.id.img_red_point);
        // Stays hidden unless onResume finds a notice flag for this class.
        this.btn_updateNotice.setVisibility(View.INVISIBLE);

        view.findViewById(R.id.personal_settings).setOnClickListener(this);//设置
        view.findViewById(R.id.personal_info_layout).setOnClickListener(this);//我的信息
        view.findViewById(R.id.grade_switch_layout).setOnClickListener(this);//学段切换
        view.findViewById(R.id.my_favorite_layout).setOnClickListener(this);//我的收藏
        view.findViewById(R.id.my_download_layout).setOnClickListener(this);//我的下载
        view.findViewById(R.id.my_contacts_layout).setOnClickListener(this);//我的好友
        view.findViewById(R.id.my_invitation_layout).setOnClickListener(this);//我的邀请
        view.findViewById(R.id.my_activities_layout).setOnClickListener(this);//我的活动
        txt_personal = (TextView) view.findViewById(R.id.txt_personal);
        txt_personal.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFinalBitmap = FinalBitmap.create(getActivity());
        // Found through the activity once the fragment's view is attached.
        mPersonalIcon = (CircularImage) getActivity().findViewById(R.id.personal_icon);
        mPersonalIcon.setOnClickListener(this);
        btn_gender = getActivity().findViewById(R.id.img_gender);
    }

    @Override
    public void onResume() {
        super.onResume();

        UserModel user = UserManager.getInstance().getUser();
        // While logged out, a default name is shown and the name becomes tappable to open login.
        // While logged in, it shows the nickname, or the host string when the nickname is empty.
        if (user == null) {
            txt_personal.setText(R.string.nick_name_default);
            btn_gender.setVisibility(View.VISIBLE);
            txt_personal.setClickable(true);
        } else {
            txt_personal.setClickable(false);
            btn_gender.setVisibility(View.INVISIBLE);
            String s = user.getNickName();
            String defaultStr = getResources().getString(R.string.host);
            txt_personal.setText(StringUtils.isEmpty(s) ? defaultStr : s);
        }

        // Logged-out users get an empty URL, so the default avatar drawable is shown.
        String headImgUrl = user == null ? "" : user.getHeadImg();

        if (StringUtils.isEmpty(headImgUrl)) {
            mPersonalIcon.setImageResource(R.drawable.touxiang);
        } else {
            mFinalBitmap.display(mPersonalIcon, headImgUrl);
        }

        SharedPreManager sp = SharedPreManager.getInstance();
        // "update_notice_key" holds the name of another key. That key's int is read only when the
        // name contains this class's full name; a value above zero shows the red dot, and 0 or a
        // missing value (-1) hides it.
        String key = sp.getString("update_notice_key", "");
        if (!StringUtils.isEmpty(key)) {
            String clsName = getClass().getName();
            if (key.indexOf(clsName) > -1) {
                int visible = sp.getInt(key, -1);
                btn_updateNotice.setVisibility(visible > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    // 选择照片界面
    private void showPopWindow() {

        Activity activity = getActivity();
        // The first child of the activity's content frame is used as the popup's anchor.
        View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        View view = View.inflate(activity, R.layout.camera_pop_menu, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The popup is sized to the whole display, and its background colour dims the area around
        // the menu.
        final PopupWindow popWindow = new PopupWindow(view, width, height);
        popWindow.setAnimationStyle(R.style.AnimBottom);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera_pop_camera:
                        takePhotoForCamera();
                        break;
                    case R.id.btn_camera_pop_album:
                        takePhotoForAlbum();
                        break;
                }
                // Every button, including cancel, dismisses the popup; cancel does nothing else.
                popWindow.dismiss();
            }
        };

        view.findViewById(R.id.btn_camera_pop_camera).setOnClickListener(listener);
        view.findViewById(R.id.btn_camera_pop_album).setOnClickListener(listener);
        view.findViewById(R.id.btn_camera_pop_cancel).setOnClickListener(listener);

        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.camera_pop_bg));
        popWindow.setBackgroundDrawable(dw);

        popWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 通过相册获取头像
     */
    private void takePhotoForAlbum() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 通过照相获取头像
     */
    private void takePhotoForCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its full-size photo to PHOTO_FILE_NAME in the external storage root,
        // and the result handler rebuilds this same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 结果码不等于取消时候
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    // 当选择拍照时调用
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    Uri headPicUri = Uri.fromFile(mFileTemp);
                    startPhotoZoom(headPicUri);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    // 当选择从本地获取图片时
                    if (data != null) {
                        headPicUri = data.getData();
                        startPhotoZoom(headPicUri);
                    }
                    break;

                case PHOTO_REQUEST_CUT:
                    // 返回的结果
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // With return-data set, the crop activity returns the cropped image as
                            // a Bitmap under the "data" extra.
                            Bitmap head = bundle.getParcelable("data");
                            // 保存图片
                            if (head != null) {
                                // The upload runs only after the save succeeds, because postFile
                                // reads the same 1.jpg file.
                                if (saveBitmap(head)) {
                                    // 文件保存成功后，调用上传图文件的请求
                                    try {
                                        postFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(Uri head) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(head, "image/*");
        intent.putExtra("crop", "true");

        // Asks for a 1:1 crop scaled to 300x300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private boolean saveBitmap(Bitmap bm) {

        boolean bOK = false;

        // One fixed file name is reused; an existing file is deleted before each save.
        File f = new File(Environment.getExternalStorageDirectory(), "1.jpg");
        if (f.exists()) {
            f.delete();
        }
        //保存位置
        mSharedPref.setString("user_location_icon", f.getPath());
        //加入到文件中
        try {
            FileOutputStream out = new FileOutputStream(f);

            // Compresses to JPEG at quality 90.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();
            // Set only when compressing, flushing and closing finished without an exception.
            bOK = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show("FileNotFoundException");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show("IOException");
        }
        return bOK;
    }

    /**
     * 上传头像文件
     */
    private void postFile() throws Exception {

        // Assumes a logged-in user; the avatar flow is reached only through the logged-in branch
        // of onClick.
        String userId = UserManager.getInstance().getUser().getUserId();
        File f = new File(Environment.getExternalStorageDirectory(), "1.jpg");

        // A missing or empty file stops here before any request is sent.
        if (!f.exists() || f.length() <= 0) {
            ToastUtil.show("文件不存在");
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        try {
            // The signature covers a map that holds only userId. If getSignature throws
            // IOException, mSignature keeps its previous value, which is null on the first call.
            mSignature = Util.getSignature(map, "YOUR_SIGNATURE_KEY");
            map.put("bd_sig", mSignature);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("bd_sig", mSignature);
        params.put("headImg", f);
        params.put("userId", userId);
        // The response is handled asynchronously. On success the avatar is set by decoding the
        // local uploaded file, not by fetching anything from the server.
        client.post(UPDATE_HEAD_IMAGE_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                Toast.makeText(MyApplication.getInstance(), "头像上传失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                Toast.makeText(MyApplication.getInstance(), "头像上传成功", Toast.LENGTH_LONG).show();
                mPersonalIcon.setImageBitmap(BitmapFactory.decodeFile(f.getPath()));
            }
        });
    }

    private boolean isLogin() {
        // Being logged in means only that UserManager holds a non-null user.
        return UserManager.getInstance().getUser() != null;
    }

    /**
     * While logged out, shows a hint and opens login. While logged in, opens targetClass; a null
     * target then does nothing.
     */
    private void loginSwitch(Class<?> targetClass) {
        if (!isLogin()) {
            ToastUtil.show(R.string.not_login_hint);
            Intent login = new Intent(getActivity(), LoginActivity.class);
            startActivity(login);
        } else {
            if (targetClass != null) {
                Intent intent = new Intent(getActivity(), targetClass);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //设置按钮
            case R.id.personal_settings:
                Intent setting = new Intent(getActivity(), SettingsActivity.class);
                startActivity(setting);
                break;
            //个人头像
            case R.id.personal_icon:
                if (isLogin()) {
                    showPopWindow();
                } else {
                    loginSwitch(null);
                }
                break;

            case R.id.txt_personal:
                // This case is reachable only while logged out, because onResume makes the name
                // clickable only then.
                getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;

            case R.id.personal_info_layout:
                loginSwitch(PersonalInfoActivity.class);
                break;

            case R.id.grade_switch_layout:
                loginSwitch(GradeSwitchActivity.class);
                break;

            case R.id.my_favorite_layout:
                loginSwitch(CollectActivity.class);
                break;

            case R.id.my_contacts_layout:
                loginSwitch(FriendActivity.class);
                break;

            case R.id.my_invitation_layout:
                loginSwitch(InviteFriendActivity.class);
                break;

            case R.id.my_activities_layout:
                loginSwitch(WonderfulActivitiesActivity.class);
                break;
        }
    }
}
