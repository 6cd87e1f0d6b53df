/*
 * An empty Fragment subclass with no layout, state or overridden lifecycle methods.
 */
package com.dravobex.guizhu.ui.scan.fragment

import androidx.fragment.app.Fragment

class ScanFragment:Fragment()
