/*
 * Shows one feature card, an icon with a title and a subtitle, chosen by an integer passed to
 * newInstance. The integer is stored in the arguments bundle, read back in onCreate, and then used
 * in onCreateView to pick the image and string resources. The card therefore always reflects the
 * value given at creation, including after the system re-creates the fragment.
 */
package com.ixletro.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixletro.video.R;

public class PlusFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    private int mParam1;

    /**
     * Use this factory rather than the plain constructor, otherwise no argument is set and mParam1
     * stays 0.
     */
    public static PlusFragment newInstance(int param1) {
        PlusFragment fragment = new PlusFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave mParam1 at its default of 0, which matches no case below.
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plus_fragment_layout, container, false);
        ImageView ivIcon = view.findViewById(R.id.iv_plus_icon);
        TextView tvTitle = view.findViewById(R.id.tv_plus_title);
        TextView tvSubTitle = view.findViewById(R.id.tv_plus_sub_title);
        // Values 1 to 6 each pick a matching icon, title and subtitle; for example 3 shows the
        // plus icon and texts. Any other value, including 0, matches no case and leaves the three
        // views as inflated.
        switch (mParam1) {
            case 1:
                ivIcon.setImageResource(R.mipmap.vip_post);
                tvTitle.setText(getString(R.string.vip_post));
                tvSubTitle.setText(getString(R.string.vip_sub_post));
                break;
            case 2:
                ivIcon.setImageResource(R.mipmap.vip_match);
                tvTitle.setText(getString(R.string.vip_match_name));
                tvSubTitle.setText(getString(R.string.vip_sub_match_name));
                break;
            case 3:
                ivIcon.setImageResource(R.mipmap.vip_plus);
                tvTitle.setText(getString(R.string.vip_plus));
                tvSubTitle.setText(getString(R.string.vip_sub_plus));
                break;
            case 4:
                ivIcon.setImageResource(R.mipmap.vip_avatar);
                tvTitle.setText(getString(R.string.vip_name));
                tvSubTitle.setText(getString(R.string.vip_sub_name));
                break;
            case 5:
                ivIcon.setImageResource(R.mipmap.vip_diamond);
                tvTitle.setText(getString(R.string.vip_diamond));
                tvSubTitle.setText(getString(R.string.vip_sub_diamond));
                break;
            case 6:
                ivIcon.setImageResource(R.mipmap.vip_service);
                tvTitle.setText(getString(R.string.vip_service));
                tvSubTitle.setText(getString(R.string.vip_sub_service));
                break;
        }
        return view;
    }
}
