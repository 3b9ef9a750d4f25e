package swdl.Gui;

/** @brief: A get-version request of a window; the bridge only keeps its table. */
public class GetVersionGuiPacket
{
}
