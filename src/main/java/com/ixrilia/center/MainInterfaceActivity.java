/*
 * Shows the signed-in user's profile hub: avatar, border, nickname, share count, level, points and
 * share code, all read from the shared RequesterBase.userInfo. Data arrives through
 * getUserInfoForServer, which stores the fetched UserInfo there and posts to loadUserHand; the
 * handler then fills the views. Changing the avatar runs as a chain of results: the chooser
 * fragment calls onSelHeadFuncComplete, which opens the camera (request 4) or the gallery (request
 * 3). Both lead to startPhotoZoom, which points a crop intent (request 2) at the file in temp.
 * Request 2 then uploads temp and refetches the user. mCapturedImageURI and temp are kept in the
 * saved state so the chain survives the screen being recreated.
 */
package com.ixrilia.center;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.ixrilia.R;
import com.ixrilia.controller.UserController;
import com.ixrilia.dialog.LoadDialog;
import com.ixrilia.dialog.SelHeadFuncFragment;
import com.ixrilia.model.ExitSignParam;
import com.ixrilia.model.UserInfo;
import com.ixrilia.services.RequestModel.ExitSignResultParam;
import com.ixrilia.services.RequesterBase;
import com.ixrilia.share.ShareWindow;
import com.ixrilia.utils.DataUtils;
import com.ixrilia.utils.StatisticsActivity;
import com.ixrilia.view.Login;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements SelHeadFuncListener so the avatar chooser fragment can report which button was
 * pressed.
 */
public class MainInterfaceActivity extends StatisticsActivity implements SelHeadFuncFragment.SelHeadFuncListener {
    @ViewInject(R.id.top_lin)
    private LinearLayout topLin;
    @ViewInject(R.id.head_img)
    private ImageView headImg;
    @ViewInject(R.id.nick_name)
    private TextView nickName;
    @ViewInject(R.id.praise_num)
    private TextView praiseNum;
    @ViewInject(R.id.share_code)
    private TextView shareCode;
    @ViewInject(R.id.current_integral)
    private TextView currentIntegral;
    @ViewInject(R.id.next_integral)
    private TextView nextIntegral;
    @ViewInject(R.id.level_name)
    private TextView levelName;
    @ViewInject(R.id.level_img)
    private ImageView levelImg;
    @ViewInject(R.id.head_border)
    private ImageView headBorder;
    /**
     * The dialog is static but is replaced in every onCreate, so it always belongs to the latest
     * instance of this screen.
     */
    private static LoadDialog loadDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_maininterface);
        PageName="MainInterface Page";

        loadDialog = new LoadDialog(this);
        // When the system recreated this screen while the camera or crop app was open, the camera
        // target and the crop output come back from the saved state.
        if (savedInstanceState != null) {
            mCapturedImageURI = savedInstanceState.getParcelable("capturedImageURI");
            temp = (File) savedInstanceState.getSerializable("temp");
        }

        // Binds the @ViewInject fields and @OnClick methods; this must follow setContentView and
        // come before initView and getUserInfo, which use those fields.
        ViewUtils.inject(this);
        initView();
        getUserInfo();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capturedImageURI", mCapturedImageURI);
        outState.putSerializable("temp", temp);
    }

    private void initView() {
        findViewById(R.id.notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainInterfaceActivity.this, NoticeActivity.class));
            }
        });
        findViewById(R.id.myinformation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainInterfaceActivity.this, MyInformationActivity.class);
                // Request 1 is shared with the resume screen; a RESULT_OK return from either one
                // triggers a fresh fetch of the user info.
                startActivityForResult(i,1);
            }
        });
        findViewById(R.id.resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainInterfaceActivity.this, ResumeActivity.class);
                startActivityForResult(i,1);
            }
        });
        findViewById(R.id.posts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainInterfaceActivity.this, PostsActivity.class));
            }
        });
        findViewById(R.id.myreply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainInterfaceActivity.this, MyReplyActivity.class));
            }
        });
        findViewById(R.id.systems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainInterfaceActivity.this, SystemActivity.class));
            }
        });
    }


    public void getUserInfo(){

        // Reuses the cached user when one exists, so the views fill immediately; a fetch happens
        // only when the cache is empty.
        if (RequesterBase.userInfo != null) {
            loadUserHand.sendMessage(new Message());
        } else {
            getUserInfoForServer();
        }
    }
    @OnClick(R.id.exit_sign)
    public void exitSign(View v) {
        // The observer gets an ExitSignResultParam. Only a successful status signs out: the cookie
        // and cached user are cleared, a statistics event is sent, and Login is started.
        UserController.exitSign(this, new ExitSignParam(), new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                ExitSignResultParam r = (ExitSignResultParam) o;
                if (o != null && r != null && r.isStatus()) {
                    Intent i = new Intent();
                    i.setClass(MainInterfaceActivity.this, Login.class);
                    // With CLEAR_TOP and SINGLE_TOP, an existing Login in the task is brought
                    // forward and the screens above it are closed. The isCancel extra tells Login
                    // the user signed out.
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("isCancel", true);
                    RequesterBase.mValicodeCookie = null;
                    RequesterBase.userInfo = null;
                    StatService.onEvent(MainInterfaceActivity.this,"bluecancel","pass",1);
                    startActivity(i);
                }

            }
        });
    }

    @OnClick(R.id.choose_head)
    public void choseHead(View v){
        SelHeadFuncFragment shf = new SelHeadFuncFragment();
        shf.show(getFragmentManager(), "SelHeadFunc");
    }
    @OnClick(R.id.share)
    public void share(View v){
        // The share popup drops down beneath the top layout.
        ShareWindow share = new ShareWindow(getApplicationContext(),this,null);
        share.showAsDropDown(topLin);
    }

    @Override
    public void onSelHeadFuncComplete(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                // The camera writes its full image to this new MediaStore entry. The URI is kept
                // in a field (and in the saved instance state) so request 4 can look up its file
                // path.
                mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,mCapturedImageURI);
                startActivityForResult(intent, 4);
                break;
            case R.id.btn_from_pics:
                // Opens the gallery picker; its result comes back as request 3.
                Intent getAlbum = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getAlbum, 3);
                break;
        }
    }
    private Uri mCapturedImageURI;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is a return from the profile or resume screen, 2 is the crop result, 3
        // is a gallery pick, and 4 is a camera shot.
        switch (requestCode) {
            case 1:
                if(resultCode==RESULT_OK){
                    getUserInfoForServer();
                }
                break;

            case 2:
                // Request 2 reads the cropped bitmap from the data extra only for local display.
                // The upload sends the file temp, which startPhotoZoom chose as the crop output.
                // It also needs RequesterBase.userInfo to be loaded, for the user id.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        bd = new BitmapDrawable(photo);
                        loadDialog.show();
                        UserController.uploadHead(temp, RequesterBase.userInfo.getId(), new Observer() {
                            @Override
                            public void update(Observable observable, Object o) {
                                // The observer receives a Boolean success flag. On true, the
                                // cropped bitmap is shown at once and the user info is refetched;
                                // the dialog is closed whether or not the upload succeeded.
                                if (o != null && (Boolean) o) {
                                    headImg.setImageDrawable(bd);
                                    getUserInfoForServer();
                                }
                                loadDialog.cancel();
                            }
                        });
                    }
                }
                break;

                case 3:
                    if(data!=null) {
                        switch (resultCode) {
                            //如果返回结果是OK
                            case RESULT_OK:
                                //uri为图片的全局路径
                                Uri uri = data.getData();
                                // The picked image's row is read by column position, and those
                                // values are only printed; the crop step later resolves the file
                                // path again itself.
                                Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                                if (cursor != null) {
                                    cursor.moveToNext();

                                    String imgNo = cursor.getString(0); // 图片编号
                                    String imgPath = cursor.getString(1); // 图片文件路径
                                    String imgSize = cursor.getString(2); // 图片大小
                                    String imgName = cursor.getString(3); // 图片文件名
                                    cursor.close();
                                    System.out.println(imgNo+"imgNo");
                                    System.out.println(imgPath+"imgPath");
                                    System.out.println(imgSize+"imgSize");
                                    System.out.println(imgName+"imgName");
                                } else {
                                    Toast.makeText(this, "当前图片不可用", Toast.LENGTH_LONG).show();
                                    // This break leaves only the inner switch, so a null cursor
                                    // shows a toast and skips the crop.
                                    break;
                                }
                                // false tells startPhotoZoom to take the file name from the DATA
                                // column of this content URI.
                                startPhotoZoom(uri, false);
                                break;
                            default:
                                break;
                        }
                    }
                break;
            case 4:
                switch (resultCode) {
                    //如果返回结果是OK
                    case RESULT_OK:
                        // Resolves the MediaStore entry made in onSelHeadFuncComplete, possibly
                        // restored from saved state, to the file path the camera wrote.
                        String[] projection = { MediaStore.Images.Media.DATA };
                        Cursor cursor = MainInterfaceActivity.this.getContentResolver().query(mCapturedImageURI, projection, null, null,null);
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String capturedImageFilePath = cursor.getString(column_index_data);
                        cursor.close();
                        File temp=new File(capturedImageFilePath);
                        // 利用BitmapFactory的方法创建位图
                        Bitmap bm =BitmapFactory.decodeFile(capturedImageFilePath);
                        int w, h;
                        w=bm.getWidth();
                        h=bm.getHeight();
                        if(w>h){
                            w=h;
                        }else{
                            h=w;
                        }

                        // true tells startPhotoZoom to take the file name straight from this file
                        // URI's path.
                        startPhotoZoom(Uri.fromFile(temp), true);
                        break;
                    default:
                        break;
                }
        }

    }

    /**
     * Holds the cropped image between the upload starting and its callback, which then shows it.
     */
    private BitmapDrawable bd;
    /**
     * Crop output file, set by startPhotoZoom and read by request 2; it is also saved in the
     * instance state.
     */
    File temp;
    /**
     * Created in a field initializer, so it is bound to the main thread's looper. Any thread can
     * post the empty message, and the views are still updated on the UI thread.
     */
    private Handler loadUserHand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The same absence test as in the feed: a null, empty or "null"-ending head URL loads
            // the bundled default_head through an android.resource URI.
            if(RequesterBase.userInfo.getHead()==null || RequesterBase.userInfo.getHead().endsWith("null") || RequesterBase.userInfo.getHead().length()==0){
                Uri uri = Uri.parse("android.resource://"+getApplicationContext().getResources().getResourcePackageName(R.drawable.default_head)
                        +"/" +getApplicationContext().getResources().getResourceTypeName(R.drawable.default_head)+"/"+getApplicationContext().getResources().getResourceEntryName(R.drawable.default_head));
                Picasso.with(getApplicationContext()).load(uri).into(headImg);
            }
            else{
                Picasso.with(getApplicationContext()).load(RequesterBase.userInfo.getHead()).into(headImg);
            }
            // Sex 1 gets the man border; every other value gets the woman border.
            if(RequesterBase.userInfo.getSex()==1){
                headBorder.setImageResource(R.drawable.centen_border_man);
            }else {
                headBorder.setImageResource(R.drawable.centen_border_woman);
            }
            // The nickname line appends the user's share count, for example "Ann,已分享3人".
            nickName.setText(RequesterBase.userInfo.getNick_name()+",已分享"+RequesterBase.userInfo.getShare_count()+"人");
            levelName.setText(RequesterBase.userInfo.getLevel_name());
            praiseNum.setText(String.valueOf(RequesterBase.userInfo.getPraise()));
            levelImg.setImageResource(DataUtils.getLevelDrawableId(RequesterBase.userInfo.getLevel()));
            // The next threshold comes from DataUtils for the current level, and the current
            // points come from level_count.
            nextIntegral.setText(DataUtils.getNextIntegral(RequesterBase.userInfo.getLevel()) + "");
            Log.e("分数",RequesterBase.userInfo.getPosts_num()+"|"+ RequesterBase.userInfo.getPraise()+"");
            currentIntegral.setText(RequesterBase.userInfo.getLevel_count()+"");
            shareCode.setText(RequesterBase.userInfo.getCode());
            System.out.println("等级"+RequesterBase.userInfo.getLevel());
        }
    };

    /**
     * A null result is ignored, so the views keep showing the previous user data.
     */
    private void getUserInfoForServer() {
        UserController.getUserInfo(new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                if (o != null) {
                    RequesterBase.userInfo = (UserInfo) o;
                    loadUserHand.sendMessage(new Message());
                }
            }
        });
    }

    /**
     * Builds a crop target under /mnt/sdcard/recruitment named after the source file with "_1"
     * inserted before the last dot. For example, IMG_01.jpg becomes
     * /mnt/sdcard/recruitment/IMG_01_1.jpg. It then launches a square 150 by 150 crop as request
     * 2.
     */
    public void startPhotoZoom(Uri uri, boolean camer_photo) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        String fi="/mnt/sdcard/recruitment";
        File tempPath=new File(fi);
        if(!tempPath.exists()){
            // mkdir creates only the last directory, so the parent path must already exist.
            tempPath.mkdir();
        }
        if(!camer_photo){
            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
            cursor.moveToNext();
            // The file path is read from the DATA column.
            File img=new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            cursor.close();
            fi+="/"+img.getName();
        }else {
            File img=new File(uri.getPath());
            fi+="/"+img.getName();
        }

        System.out.println("路径="+fi);
        int s=fi.lastIndexOf(".");
        fi=fi.substring(0,s)+"_1"+fi.substring(s,fi.length());
        // Stored in the field so request 2 can upload it after the crop app returns.
        temp=new File(fi);
        System.out.println("NEW路径="+ Uri.fromFile(temp).getPath());
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);// 去除黑边
        intent.putExtra("aspectX", 1); // 宽度
        intent.putExtra("aspectY", 1); // 高度

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
        // Asks the crop app to return the bitmap in the data extra as well, which request 2 reads
        // for display.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG
                .toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("scaleUpIfNeeded", true);// if the output size
        // specified is larger than
        // the image size, whether to
        // scale up
        startActivityForResult(intent, 2);
    }
    @Override
    public void onResume() {
        Log.w("Blue Collar", "DemoDialogActivity.OnResume()");
        super.onResume();
        // This runs on every return to the front and also right after onCreate, so the first start
        // fetches here even when getUserInfo used the cached copy.
        getUserInfoForServer();
    }
}
