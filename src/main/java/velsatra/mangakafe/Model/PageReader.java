/*
 * Picks between two image loaders: UIL or Picasso.
 */
package velsatra.mangakafe.Model;

public enum PageReader {
    UIL,
    Picasso
}
