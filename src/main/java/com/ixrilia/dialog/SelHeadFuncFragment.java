/*
 * A dialog fragment offering take-photo and from-pictures buttons plus a back button. The two
 * choice buttons pass the clicked View to a SelHeadFuncListener and then close the dialog; the
 * back button only closes it. The listener comes from the constructor or, failing that, from the
 * host activity at click time.
 */
package com.ixrilia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrilia.R;

public class SelHeadFuncFragment extends BaseDialogFragment {

    private SelHeadFuncListener shf;

    private Button mTakePhoto;

    private Button mFromPics;

    private Context context;
    private Button mBack;
    

    public SelHeadFuncFragment(SelHeadFuncListener shf) {
        super();
        this.shf = shf;
    }

    
    /**
     * Leaves shf null, so the first choice click falls back to the host activity as the listener.
     */
    public SelHeadFuncFragment() {
        super();
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sel_head_func, container, false);

        mTakePhoto = (Button) view.findViewById(R.id.btn_take_photo);
        mFromPics = (Button) view.findViewById(R.id.btn_from_pics);
        
        mTakePhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnBtnClick(v);
			}
		});

        mFromPics.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OnBtnClick(v);
			}

		});
        
        mBack = (Button)view.findViewById(R.id.btn_back);
        mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelHeadFuncFragment.this.dismiss();
			}
		});
        
        return view;
    };

    private void OnBtnClick(View v){
        // 未传入监听器时由宿主Activity接收回调
        if (null == shf) {
            // Throws ClassCastException if the host activity does not implement
            // SelHeadFuncListener.
            shf = (SelHeadFuncListener) getActivity();
        }

        // getActivity() returns null once the fragment is detached, in which case the callback is
        // skipped.
        if (null != shf) {
            // The receiver tells the choices apart by the View it gets, for example by its id.
            shf.onSelHeadFuncComplete(v);
        }

        // The dialog closes whether or not a listener was found.
        dismiss();
    }
    
    
    public interface SelHeadFuncListener {
        /**
         * 功能选择事件完成回调接口
         * 
         * @param v 被点击的按钮
         */
         void onSelHeadFuncComplete(View v);

    }
}
