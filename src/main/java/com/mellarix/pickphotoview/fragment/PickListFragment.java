/*
 * Hosts the album list screen inside a PickParentActivity: a toolbar, a vertical list of
 * directories and a bottom bar with the selection count and a confirm button. Tapping a directory
 * stores its name in the activity and swaps in a PickPhotoFragment on the back stack. The back and
 * cancel actions clear the activity's selection before finishing it, while confirm finishes with
 * the selection kept.
 */
package com.mellarix.pickphotoview.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellarix.pickphotoview.R;
import com.mellarix.pickphotoview.activity.PickParentActivity;
import com.mellarix.pickphotoview.adapter.PickListAdapter;

import java.util.List;

public class PickListFragment extends Fragment {

    /**
     * Kept across view recreation, so returning from the back stack reuses the same inflated
     * layout.
     */
    private LinearLayout rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the existing view.
        if (rootView == null) {
            rootView = (LinearLayout) inflater.inflate(R.layout.pick_activity_pick_photo_new, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((PickParentActivity) getActivity()).onListViewCreated();
        initToolbar();
        initRecyclerView();
        initBottomBar();
    }


    /**
     * Reads the directory name from the row tag set by PickListAdapter and hands it to the
     * activity. It then replaces the container with a new photo fragment; addToBackStack(null)
     * lets back return to this list.
     */
    private View.OnClickListener dirClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String dirName = (String) v.getTag(R.id.pick_dir_name);
            ((PickParentActivity) getActivity()).setDirName(dirName);
            PickPhotoFragment photoFragment = new PickPhotoFragment();
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_pickphoto_container, photoFragment).commit();
        }
    };

    private void initToolbar() {
        ImageView backView = rootView.findViewById(R.id.iv_back_toolbar);
        TextView cancelView = rootView.findViewById(R.id.tv_cancel_toolbar);
        TextView titleView = rootView.findViewById(R.id.tv_name_toolbar);
        titleView.setText("相簿");

        // Back and cancel do the same thing: empty the shared selection, then finish.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PickParentActivity) getActivity()).getSelectedPaths().clear();
                //清空已选择项目，退出
                getActivity().finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PickParentActivity) getActivity()).getSelectedPaths().clear();
                //清空已选择项目，退出
                getActivity().finish();

            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.photo_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new PickListAdapter(getActivity(), dirClickListener));
    }

    private void initBottomBar() {
        TextView selectSizeView = rootView.findViewById(R.id.tv_photo_has_select);
        Button confirmView = rootView.findViewById(R.id.btn_upload_pickphoto);
        List<String> selectedPaths = ((PickParentActivity) getActivity()).getSelectedPaths();
        // Count and button state are set once per view creation. Since onViewCreated runs again
        // when this fragment returns from the back stack, they reflect selections made in the
        // photo grid.
        selectSizeView.setText("已选择" + selectedPaths.size() + "张照片");
        // With nothing selected, the confirm button is disabled and given the pressed-style
        // background.
        if (selectedPaths.size() == 0) {
            confirmView.setEnabled(false);
            confirmView.setBackgroundResource(R.drawable.has_selected_bg_pressed_pickphoto_shape);
        } else {
            confirmView.setEnabled(true);
            confirmView.setBackgroundResource(R.drawable.has_selected_bg_pickphoto_selector);
        }


        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without clearing, so the activity ends with its selection intact.
                getActivity().finish();
            }
        });

    }

}
