/*
 * Shows a fixed list of reminders in a RecyclerView, one item_reminder row each, and passes a
 * press of a row's taken button to the supplied listener. onCreateViewHolder inflates a row and
 * looks up its four views once, then onBindViewHolder fills them for each position. The adapter
 * only reads the list and never notifies changes, so the caller must refresh it after a
 * confirmation.
 */
package com.cyneria.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyneria.app.R
import com.cyneria.app.model.Reminder

class ReminderAdapter(
    private val reminderList: List<Reminder>,
    private val listener: OnReminderClickListener
) : RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder>() {

    interface OnReminderClickListener {
        fun onTakenClicked(reminder: Reminder)
    }

    class ReminderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtTime: TextView = itemView.findViewById(R.id.txtTime)
        val txtMedicine: TextView = itemView.findViewById(R.id.txtMedicine)
        val txtStatus: TextView = itemView.findViewById(R.id.txtStatus)
        val btnTaken: Button = itemView.findViewById(R.id.btnTaken)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reminder, parent, false)
        return ReminderViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        val reminder = reminderList[position]

        holder.txtTime.text = reminder.time
        holder.txtMedicine.text = reminder.title
        // Underscores in the status become spaces, so a status like NOT_YET shows as NOT YET.
        holder.txtStatus.text = reminder.status.replace("_", " ")

        // The match ignores case, so confirmed also locks the row, and the button stays visible
        // with its label but is disabled.
        if (reminder.status.equals("CONFIRMED", ignoreCase = true)) {
            holder.btnTaken.text = "✔ Confirmed"
            holder.btnTaken.isEnabled = false
        } else {
            holder.btnTaken.text = "✅ TAKEN"
            // Enabling again is needed because a recycled holder may last have shown a confirmed
            // row and still be disabled.
            holder.btnTaken.isEnabled = true
            // The handler captures this position's reminder, and each bind replaces any handler
            // left from an earlier row.
            holder.btnTaken.setOnClickListener {
                listener.onTakenClicked(reminder)
            }
        }
    }

    override fun getItemCount(): Int = reminderList.size
}
