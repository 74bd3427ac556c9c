package com.elronor.cybervan.ui;

// Marker type for the package-level constructors of the reentry listeners.
class ReentryAccessTag
{
}
