package swdl.Gui;

/** @brief: A show request of a window; the bridge only keeps its table. */
public class ShowGuiPacket
{
}
