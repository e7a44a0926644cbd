/*
 * Shows a Swing window where the user picks an Excel file of food QR entries and batch-generates
 * one PNG per row. The create button checks that the path exists and reads every row into FoodQrVO
 * objects through ReadExcel on the event thread. It then starts a worker thread that runs
 * FoodQRMakeWithExcelAction for each record in order. After each record the worker posts the
 * completion percentage to the progress bar, shows a dialog for any row that failed, and finally
 * reports how many codes were made.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import util.ReadExcel;
import util.SU;

import vo.FoodQrVO;

public class FoodQRMakerWithExcel {

	/**
	 * Kept as a field so main can make the window visible after construction.
	 */
	private JFrame frame;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the Excel path; it is read only when the create button is pressed, so both manual
	 * edits and chooser selections take effect.
	 */
	private JTextField excelFile;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the Swing event thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					FoodQRMakerWithExcel window = new FoodQRMakerWithExcel();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public FoodQRMakerWithExcel() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 714, 483);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With no layout manager every component is placed by the absolute setBounds values below,
		// so moving one means editing its coordinates.
		frame.getContentPane().setLayout(null);
		frame.setTitle("PC용 간이 푸드QR 생성기(엑셀파일용)");
		
		// A missing or unreadable icon is ignored and the window keeps its default icon.
		try {
			InputStream iconStream = getClass().getClassLoader().getResourceAsStream("qr_icon.png");
			Image img = ImageIO.read(iconStream);
			frame.setIconImage(img);
		} catch (Exception e1) {
		}
		
		Button button = new Button("FoodQR 만들기");
		button.setBackground(Color.ORANGE);
		button.setForeground(Color.BLACK);
		button.setFont(new Font("굴림", Font.PLAIN, 14));
		button.setBounds(287, 355, 122, 37);
		frame.getContentPane().add(button);
		
		JLabel lblNewLabel_2_1 = new JLabel("푸드QR 목록 엑셀파일");
		lblNewLabel_2_1.setForeground(new Color(255, 0, 0));
		lblNewLabel_2_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_2_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_2_1.setBounds(74, 212, 172, 23);
		frame.getContentPane().add(lblNewLabel_2_1);
		
		excelFile = new JTextField();
		excelFile.setHorizontalAlignment(SwingConstants.LEFT);
		excelFile.setFont(new Font("굴림", Font.PLAIN, 14));
		excelFile.setColumns(10);
		excelFile.setBounds(241, 213, 305, 21);
		frame.getContentPane().add(excelFile);
		excelFile.setText("C:\\Temp\\FoodQR_List.xlsx");
		
		JButton btnNewButton = new JButton("선택");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser opens in the current working directory.
				JFileChooser fileChooser = new JFileChooser(".");

				//선택 모드를 파일 전용으로 설정
				fileChooser.setMultiSelectionEnabled(false); // 하나의 파일만 선택
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

				// 파일 선택 창 표시 (showOpenDialog : add, showSaveDialog : save)
				int status = fileChooser.showOpenDialog(null);

				// 사용자가 파일을 선택한 후 버튼을 클릭했을 때
				if (status == JFileChooser.APPROVE_OPTION) {
					// 선택한 파일 경로를 입력란에 표시
					File selectedFile = fileChooser.getSelectedFile();
					// Only the text field changes here; no file is read until the create button is
					// pressed.
					excelFile.setText(selectedFile.getPath());
				}
			}
		});
		btnNewButton.setBounds(558, 212, 67, 23);
		frame.getContentPane().add(btnNewButton);
		
		//QR 생성 진행상태
		JProgressBar progressBar = new JProgressBar(0, 100); // 0~100 사이의 값으로 설정
		progressBar.setBounds(241, 254, 305, 23);
		progressBar.setStringPainted(true);
		frame.getContentPane().add(progressBar);
		
		JLabel lblNewLabel_2_1_1 = new JLabel("QR 생성 진행 현황");
		lblNewLabel_2_1_1.setForeground(Color.RED);
		lblNewLabel_2_1_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_2_1_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_2_1_1.setBounds(74, 254, 172, 23);
		frame.getContentPane().add(lblNewLabel_2_1_1);
		
		JTextArea textArea = new JTextArea();
		textArea.setFont(new Font("굴림", Font.PLAIN, 14));
		textArea.setText("◆ 프로그램 설명 \r\n\r\n엑셀 파일을 읽어 푸드QR 코드를 대량으로 생성하는 프로그램 입니다.\r\n\r\n1) 엑셀파일을 열어 생성하고자 하는 푸드QR 정보를 입력하여 저장합니다.\r\n2) '선택' 버튼을 클릭해 해당 파일을 선택합니다.\r\n3) 'FoodQR 만들기' 버튼을 클릭하면 푸드QR 코드가 생성됩니다. \r\n");
		textArea.setBackground(new Color(255, 255, 225));
		textArea.setBounds(74, 40, 551, 136);
		
		frame.getContentPane().add(textArea);
		
		JLabel lblNewLabel = new JLabel("2024.7.26., 식약처 제공");
		lblNewLabel.setFont(new Font("굴림", Font.PLAIN, 12));
		lblNewLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel.setBounds(539, 404, 147, 30);
		frame.getContentPane().add(lblNewLabel);
		
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("만들기 실행");
				// A path that does not exist stops the action here with a message, and no worker
				// thread is started.
				String excelFilePath = SU.nst(excelFile.getText());
				
				if(!new File(excelFilePath).exists()) {
					JOptionPane.showMessageDialog(null, "엑셀파일을 찾을 수 없습니다.\n경로 [".concat(excelFilePath).concat("]"));
					return;
				}
				
				//엑셀 읽기
				ReadExcel excel = new ReadExcel();
				// Reading happens on the event thread before the worker starts, so the window does
				// not respond until the whole sheet is loaded.
				ArrayList<FoodQrVO> qrs = excel.readExcel(excelFilePath);
				
				// QR generation runs off the event thread so the progress bar can repaint while
				// files are written.
				new Thread(new Runnable() {
					@Override
					public void run() {
						
						int count = 0;
						for (int i = 0; i < qrs.size(); i++) {
							FoodQrVO qrVO = qrs.get(i);
							System.out.println("qr making ... " + qrVO.seq + " " + qrVO.qrName);
							
							FoodQRMakeWithExcelAction foodQRMakeAction = new FoodQRMakeWithExcelAction(qrVO);
							// A failing row does not stop the loop: the worker waits until its
							// error dialog is closed, then continues with the next row, and only
							// successes are counted.
							if(foodQRMakeAction.makeFoodQrCode()) {
								count++;
							}else {
								JOptionPane.showMessageDialog(null, "연번 ".concat(qrVO.seq + "").concat(" 푸드QR 생성 시 오류가 발생하였습니다.\n입력값을 확인하세요."));
							}
							
							// Percentage of rows processed, failures included; e.g. row 3 of 8
							// gives 37.5, shown as 37. It is held in a final local so the posted
							// Runnable can read it.
							final double ratio = ((double) (i+1) / qrs.size()) * 100;
							// Progress bar updates are posted to the event thread rather than set
							// directly from the worker.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									System.out.println("ratio : " + (int) ratio);
									progressBar.setValue((int) ratio);
								}
							});
						}
						// The count covers successes only, so 10 rows with 2 failures report 8.
						JOptionPane.showMessageDialog(null, count + "개 푸드QR이 생성되었습니다.");
					}// run 마무리
				}).start();
			}
		});
	}
}
