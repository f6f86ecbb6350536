/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.zenlara.Gussurinya;

public class ResultViewController {
}
