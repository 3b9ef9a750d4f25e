package swdl.Gui;

/** @brief: A download window; the multisite window replaced it, the bridge only keeps its table. */
public class MainDownloadWindow
{
}
