// Stand-in for the permission helper's listener: told which permissions were denied
// (permissionDenied) or that all were granted (permissionGranted).
package com.github.dfqin.grantor;

public interface PermissionListener {

    void permissionDenied(String[] permissions);

    void permissionGranted(String[] permissions);
}
