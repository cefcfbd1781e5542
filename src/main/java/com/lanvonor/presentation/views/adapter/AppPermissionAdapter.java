package com.lanvonor.presentation.views.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanvonor.R;

import java.util.ArrayList;

/**
 * To show permissions define in manifest file as list.
 * Purpose of showing permissions to show what user need to allow.<br/>
 */
public class AppPermissionAdapter extends RecyclerView.Adapter<AppPermissionAdapter.AppPermissionHolder> {

    private Unbinder unbinder;
    /**
     * List of permission, whose need to show on permission list screen
     */
    private ArrayList<String> lstPermissions = new ArrayList<>();

    /**
     * @param lstPermissions List of permission
     */
    public AppPermissionAdapter(ArrayList<String> lstPermissions) {
        // The list is kept by reference, not copied, so later changes by the caller show here only
        // after a notify call.
        this.lstPermissions = lstPermissions;
    }

    /**
     * To get permission description from package manager
     *
     * @param context        Current Activity context
     * @param strPermission  Provide permission to get details
     * @return description of the permission, or empty if unknown
     */
    @Nullable
    public static String getPermissionInfo(@NonNull Context context, @NonNull String strPermission) {
        // Unknown or custom permissions throw NameNotFoundException; both lookups then return ""
        // rather than null, so callers may call isEmpty() directly.
        try {
            PackageManager pm = context.getPackageManager();
            PermissionInfo permissionInfo = pm.getPermissionInfo(strPermission, PackageManager.GET_META_DATA);
            CharSequence c = permissionInfo.loadDescription(pm);
            // A permission may declare no description, so null is turned into "".
            return c == null ? "" : c.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * To get permission name from package manager
     *
     * @param context       Current Activity context
     * @param strPermission Provide permission to get details
     * @return label of the permission, or empty if unknown
     */
    @Nullable
    public static String getPermissionName(@NonNull Context context, @NonNull String strPermission) {
        try {
            PackageManager pm = context.getPackageManager();
            PermissionInfo permissionInfo = pm.getPermissionInfo(strPermission, PackageManager.GET_META_DATA);
            // loadLabel falls back to the permission name when no label is declared, so only an
            // unknown permission gives "".
            CharSequence c = permissionInfo.loadLabel(pm);
            return c.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    public int getItemCount() {
        return lstPermissions.size();
    }

    @Override
    public void onBindViewHolder(AppPermissionAdapter.AppPermissionHolder holder, final int position) {

        // An empty label means the lookup failed; the raw permission string is shown instead so
        // the row is never blank.
        String permissionName = getPermissionName(holder.txtPermissionDetails.getContext(), lstPermissions.get(position));

        if (permissionName.isEmpty()) {
            holder.txtPermissionName.setText(lstPermissions.get(position));
        } else {
            holder.txtPermissionName.setText(permissionName);
        }

        // The description is looked up twice per bind, once to test and once to show; rows without
        // one hide the details view.
        if (getPermissionInfo(holder.txtPermissionDetails.getContext(), lstPermissions.get(position)).isEmpty()) {
            holder.txtPermissionDetails.setVisibility(View.GONE);
        } else {
            holder.txtPermissionDetails.setVisibility(View.VISIBLE);
            holder.txtPermissionDetails.setText(getPermissionInfo(holder.txtPermissionDetails.getContext(), lstPermissions.get(position)));
        }
    }

    @Override
    public AppPermissionAdapter.AppPermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_permission_list, parent, false);
        return new AppPermissionAdapter.AppPermissionHolder(view);
    }

    /**
     * To set view and view holders.
     */
    class AppPermissionHolder extends RecyclerView.ViewHolder {

        /**
         * To show name of permission
         */
        @BindView(R.id.txtPermissionName)
        TextView txtPermissionName;

        /**
         * To show details of permission
         */
        @BindView(R.id.txtPermissionDetails)
        TextView txtPermissionDetails;

        public AppPermissionHolder(View view) {
            super(view);
            // Fills the @BindView fields through the generated ViewBinding class; the returned
            // Unbinder is not kept.
            ButterKnife.bind(this, view);
        }
    }
}
