/*
 * Declares the C2D_MESSAGE permission name as a string constant.
 */
package jp.co.zenlara.Gussurinya;

public final class Manifest {
    public static final class permission {
        public final static java.lang.String C2D_MESSAGE="jp.co.zenlara.Gussurinya.permission.C2D_MESSAGE";
    }
}
