// Stand-in for the Radaee PDF library's VPage (a page as laid out in the viewer), which can't be
// had here.
package com.radaee.view;

public class VPage {
}
