// Stand-in for the permission helper's listener: told which permissions were denied (a) or that
// all were granted (b).
package com.github.dfqin.grantor;

public interface c_2 {

    void a(String[] permissions);

    void b(String[] permissions);
}
