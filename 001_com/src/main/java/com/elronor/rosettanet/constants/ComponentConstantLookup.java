package com.elronor.rosettanet.constants;

public class ComponentConstantLookup
{
  /**
   * Looks the id up as a 1.1 content location first, then as a 2.0 one.
   */
  public static ComponentConstant lookup(String contentLocationId)
  {
    // The 1.1 parse returns null when nothing matches. The 2.0 parse throws on unknown ids, so it
    // must run second.
    ComponentConstant contentLocation =
      LegacyContentLocation.parse(contentLocationId);
    if (null == contentLocation)
    {
      // Null or blank ids come back as ContentLocation.empty here, so this method never returns
      // null. Unknown ids throw IllegalArgumentException.
      contentLocation = ContentLocation.parse(contentLocationId);
    }
    return contentLocation;
  }
}
