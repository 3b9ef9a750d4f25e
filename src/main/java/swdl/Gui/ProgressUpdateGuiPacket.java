package swdl.Gui;

/** @brief: A progress update of a window; the bridge only keeps its table. */
public class ProgressUpdateGuiPacket
{
}
