/*
 * Collects a product code, optional expiry date, expiry date-time and trace number, an image size,
 * a logo choice and an output folder in one Swing window, then turns them into a Food QR PNG file
 * through FoodQRMakeAction. main builds the window on the event dispatch thread, and initialize
 * creates every widget and wires the listeners. The listeners read the text fields when a key or
 * the button is pressed, so nothing is cached between clicks. On the button press the checks run
 * in order: GTIN present, GTIN length 13, folder present, expiry date length, expiry date-time
 * length. The first failed check shows a dialog and stops without writing a file.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import util.SU;

public class FoodQRMaker {

	private JFrame frame;
	private JTextField gs1Gtin;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JTextField saveFolder;
	private JTextField prodName;
	private JTextField traceNo;
	private JTextField expYmd;
	private JTextField expYmdhm;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Creating the frame on the event dispatch thread keeps component creation and all later
		// listener calls on the same Swing thread; if construction throws, the trace is printed
		// and the window never appears.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					FoodQRMaker window = new FoodQRMaker();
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
	public FoodQRMaker() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 714, 585);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout every component is placed only by its setBounds numbers, so nothing
		// moves or resizes with the frame and a new widget needs its own coordinates.
		frame.getContentPane().setLayout(null);
		frame.setTitle("PC용 간이 푸드QR 생성기(1건 생성용)");
		
		// If the icon resource is missing, getResourceAsStream yields null, ImageIO.read throws,
		// and the empty catch leaves the default frame icon.
		try {
			
			InputStream stream = this.getClass().getClassLoader().getResourceAsStream("qr_icon.png");
			Image img = ImageIO.read(stream);
			
			frame.setIconImage(img);
		} catch (Exception e1) {
		}

		JLabel lblNewLabel = new JLabel("상품식별코드(GTIN-13)");
		lblNewLabel.setForeground(new Color(255, 0, 0));
		lblNewLabel.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel.setBackground(Color.LIGHT_GRAY);
		lblNewLabel.setBounds(36, 72, 172, 23);
		frame.getContentPane().add(lblNewLabel);

		gs1Gtin = new JTextField();
		gs1Gtin.setToolTipText("13자 상품식별코드를 입력하세요.");
		gs1Gtin.setHorizontalAlignment(SwingConstants.CENTER);
		gs1Gtin.setFont(new Font("굴림", Font.PLAIN, 14));
		gs1Gtin.setBounds(204, 73, 159, 21);
		frame.getContentPane().add(gs1Gtin);
		gs1Gtin.setColumns(10);

		JLabel lblNewLabel_1 = new JLabel("QR코드 크기");
		lblNewLabel_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_1.setBounds(37, 299, 172, 23);
		frame.getContentPane().add(lblNewLabel_1);

		JLabel lblNewLabel_2 = new JLabel("로고 출력 여부");
		lblNewLabel_2.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_2.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_2.setBounds(37, 348, 172, 23);
		frame.getContentPane().add(lblNewLabel_2);

		JRadioButton rdbtnLogoYes = new JRadioButton("예");
		rdbtnLogoYes.setFont(new Font("굴림", Font.PLAIN, 14));
		// Both radio buttons share buttonGroup, so selecting one clears the other; the click
		// handler checks only the Yes button to decide the logo flag.
		buttonGroup.add(rdbtnLogoYes);
		rdbtnLogoYes.setBounds(204, 348, 79, 23);
		frame.getContentPane().add(rdbtnLogoYes);

		JRadioButton rdbtnLogoNo = new JRadioButton("아니오");
		rdbtnLogoNo.setFont(new Font("굴림", Font.PLAIN, 14));
		buttonGroup.add(rdbtnLogoNo);
		rdbtnLogoNo.setBounds(319, 348, 79, 23);
		frame.getContentPane().add(rdbtnLogoNo);

		rdbtnLogoYes.setSelected(true);

		JComboBox comboBox = new JComboBox();
		comboBox.setFont(new Font("굴림", Font.PLAIN, 14));
		// The item order is a contract, because the selected index 0 to 3 is passed as qrSize, and
		// FoodQRMakeAction maps those same indexes to 300, 600, 900 and 1200 pixels and to
		// matching logo margins and logo files; a fifth item would match none of its size cases.
		comboBox.setModel(new DefaultComboBoxModel(new String[] {"300x300 픽셀", "600x600 픽셀", "900x900 픽셀", "1200x1200 픽셀"}));
		comboBox.setSelectedIndex(0);
		comboBox.setBounds(204, 299, 194, 23);
		frame.getContentPane().add(comboBox);

		Button button = new Button("FoodQR 만들기");
		button.setBackground(Color.ORANGE);
		button.setForeground(Color.BLACK);
		button.setFont(new Font("돋움", Font.PLAIN, 14));
		button.setBounds(268, 463, 122, 37);
		frame.getContentPane().add(button);
		
		// Starts as "00" and is then replaced by the GTIN length on each key release, for example
		// "13" once a full code is typed.
		JLabel lblGtinLen = new JLabel("00");
		lblGtinLen.setFont(new Font("굴림", Font.PLAIN, 14));
		lblGtinLen.setHorizontalAlignment(SwingConstants.CENTER);
		lblGtinLen.setBounds(364, 76, 33, 15);
		frame.getContentPane().add(lblGtinLen);
		
		JLabel lblNewLabel_2_1 = new JLabel("파일생성 디렉토리");
		lblNewLabel_2_1.setForeground(new Color(255, 0, 0));
		lblNewLabel_2_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_2_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_2_1.setBounds(37, 401, 172, 23);
		frame.getContentPane().add(lblNewLabel_2_1);
		
		saveFolder = new JTextField();
		saveFolder.setHorizontalAlignment(SwingConstants.LEFT);
		saveFolder.setFont(new Font("굴림", Font.PLAIN, 14));
		saveFolder.setColumns(10);
		saveFolder.setBounds(204, 402, 365, 21);
		frame.getContentPane().add(saveFolder);
		
		// This folder becomes qrPath, and the action joins it to the generated file name with
		// File.separator.
		saveFolder.setText("C:\\Temp");
		
		JButton btnNewButton = new JButton("선택");
		btnNewButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {

				// The chooser opens in the working directory and accepts only directories; on
				// cancel the status is not APPROVE_OPTION, so the field keeps its old path.
				JFileChooser fileChooser = new JFileChooser(".");
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int status = fileChooser.showOpenDialog(null);

				if (status == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fileChooser.getSelectedFile();
					saveFolder.setText(selectedFile.getPath());
				}
				
			}
		});
		btnNewButton.setBounds(581, 401, 67, 23);
		frame.getContentPane().add(btnNewButton);
		
		JLabel lblNewLabel_3 = new JLabel("제품명칭(약칭)");
		lblNewLabel_3.setForeground(new Color(255, 0, 0));
		lblNewLabel_3.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_3.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_3.setBounds(36, 27, 172, 23);
		frame.getContentPane().add(lblNewLabel_3);
		
		prodName = new JTextField();
		prodName.setHorizontalAlignment(SwingConstants.CENTER);
		prodName.setFont(new Font("굴림", Font.PLAIN, 14));
		prodName.setColumns(10);
		prodName.setBounds(203, 28, 159, 21);
		frame.getContentPane().add(prodName);
		
		// This default name goes into the file name as "foodqr_제품명1_…"; clearing the field drops
		// that part of the name instead of failing.
		prodName.setText("제품명1");
		
		JLabel lblNewLabel_4 = new JLabel("소비기한(일자,6자)");
		lblNewLabel_4.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_4.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_4.setBounds(36, 135, 138, 23);
		frame.getContentPane().add(lblNewLabel_4);
		
		JLabel lblNewLabel_4_1 = new JLabel("식품이력추적번호");
		lblNewLabel_4_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_4_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_4_1.setBounds(36, 228, 172, 23);
		frame.getContentPane().add(lblNewLabel_4_1);
		
		traceNo = new JTextField();
		traceNo.setHorizontalAlignment(SwingConstants.CENTER);
		traceNo.setFont(new Font("굴림", Font.PLAIN, 14));
		traceNo.setColumns(10);
		traceNo.setBounds(204, 229, 221, 21);
		frame.getContentPane().add(traceNo);
		
		JLabel lblNewLabel_4_2 = new JLabel("소비기한(일시분,10자)");
		lblNewLabel_4_2.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_4_2.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_4_2.setBounds(36, 180, 160, 23);
		frame.getContentPane().add(lblNewLabel_4_2);
		
		// A 6-character date such as 240715 becomes the query "?17=240715"; adding the
		// 10-character 2407151200 below gives "?17=240715&7003=2407151200", and the date-time
		// alone gives "?7003=2407151200".
		expYmd = new JTextField();
		expYmd.setHorizontalAlignment(SwingConstants.CENTER);
		expYmd.setFont(new Font("굴림", Font.PLAIN, 14));
		expYmd.setColumns(10);
		expYmd.setBounds(204, 136, 98, 21);
		frame.getContentPane().add(expYmd);
		
		expYmdhm = new JTextField();
		expYmdhm.setHorizontalAlignment(SwingConstants.CENTER);
		expYmdhm.setFont(new Font("굴림", Font.PLAIN, 14));
		expYmdhm.setColumns(10);
		expYmdhm.setBounds(204, 181, 146, 21);
		frame.getContentPane().add(expYmdhm);
		
		JLabel lblTraceNoLen = new JLabel("00");
		lblTraceNoLen.setHorizontalAlignment(SwingConstants.CENTER);
		lblTraceNoLen.setFont(new Font("굴림", Font.PLAIN, 14));
		lblTraceNoLen.setBounds(430, 232, 33, 15);
		frame.getContentPane().add(lblTraceNoLen);
		
		JLabel lblNewLabel_4_3 = new JLabel("예) 240715");
		lblNewLabel_4_3.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_4_3.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_4_3.setBounds(371, 135, 138, 23);
		frame.getContentPane().add(lblNewLabel_4_3);
		
		JLabel lblNewLabel_4_3_1 = new JLabel("예) 2407151200");
		lblNewLabel_4_3_1.setFont(new Font("굴림", Font.PLAIN, 14));
		lblNewLabel_4_3_1.setBackground(Color.LIGHT_GRAY);
		lblNewLabel_4_3_1.setBounds(371, 180, 138, 23);
		frame.getContentPane().add(lblNewLabel_4_3_1);
		
		JLabel lblNewLabel_5 = new JLabel("2024.7.26., 식약처 제공");
		lblNewLabel_5.setFont(new Font("굴림", Font.PLAIN, 12));
		lblNewLabel_5.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNewLabel_5.setBounds(516, 505, 159, 31);
		frame.getContentPane().add(lblNewLabel_5);
		
		// The count is updated on keyReleased, after the edit has reached the field; a paste done
		// with the mouse sends no key event and leaves the count stale until the next key.
		traceNo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(java.awt.event.KeyEvent e) {
				lblTraceNoLen.setText(SU.ns(traceNo.getText()).length() + "");
			}
		});
		
		
		SimpleDateFormat sdformat1 = new SimpleDateFormat("YY-MM-dd");
		SimpleDateFormat sdformat2 = new SimpleDateFormat("YY-MM-dd HH:mm");
		
		gs1Gtin.addKeyListener(new KeyAdapter() {
			// 문자 키가 입력될 때 발생
			@Override
			public void keyTyped(KeyEvent e) { }
			
			// 키가 눌려졌다가 떼어질 때 발생
			@Override
			public void keyReleased(KeyEvent e) {
				lblGtinLen.setText(SU.ns(gs1Gtin.getText()).length() + "");
			}
		});
		
		button.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("만들기 실행");
				
				// All inputs are read fresh at click time, so edits made after an earlier click
				// are always used.
				String qrGtin = SU.nst(gs1Gtin.getText());
				
				boolean qrLogo = true;
				int qrSize = comboBox.getSelectedIndex();
				String qrSizeText = ""; 
				String qrPath = SU.nst(saveFolder.getText());
				
				String qrExpYmd = SU.nst(expYmd.getText());
				String qrExpYmdhm = SU.nst(expYmdhm.getText());
				String qrTraceNo = SU.nst(traceNo.getText());
				
				if( !rdbtnLogoYes.isSelected() ) qrLogo = false;
				
				// qrSizeText only feeds the console log below; the size the action actually uses
				// comes from the index.
				switch (qrSize) {
				case 0 : qrSizeText = "300x300 픽셀"; break;
				case 1 : qrSizeText = "600x600 픽셀"; break;
				case 2 : qrSizeText = "900x900 픽셀"; break;
				case 3 : qrSizeText = "1200x1200 픽셀"; break;
				}
				
				// GTIN 자리수는 13자리로 하고 앞에 0을 자동생성
				if( "".equals(qrGtin) ) {
					// An empty GTIN is reported separately, before the length check, so the user
					// gets a clearer message.
					JOptionPane.showMessageDialog(null, "상품식별코드를 입력하세요.");
					return;
				}
				else if( qrGtin.length() != 13 ) {
					// Only the length is checked, not the digits; the action takes the first 13
					// characters and writes them after "/01/0", so 8801234567890 becomes
					// ".../01/08801234567890".
					JOptionPane.showMessageDialog(null, "상품식별코드는 13자를 입력하셔야 합니다.");
					return;
				}
				
				// The folder must only be non-empty here; a folder that does not exist makes the
				// write in the action throw, which is caught there and surfaces as the error
				// dialog below.
				if( "".equals(qrPath) ) {
					JOptionPane.showMessageDialog(null, "푸드QR 저장 폴더를 선택하세요.");
					return;
				}
				
				// 소비기한일자는 6자리로 입력함.
				String expYmdText = SU.nst(expYmd.getText());				
				// An empty expiry date passes and leaves parameter 17 out of the URL; a non-empty
				// value must be exactly 6 characters, and its contents are not checked.
				if( !"".equals(expYmdText) && expYmdText.length() != 6 ) {
					JOptionPane.showMessageDialog(null, "소비기한일자는 6자(240701 형식)로 입력하여야 합니다.");
					return;
				}
				
				String expYmdhmText = SU.nst(expYmdhm.getText());				
				// Follows the same rule as the date check, with exactly 10 characters required for
				// parameter 7003.
				if( !"".equals(expYmdhmText) && expYmdhmText.length() != 10 ) {
					JOptionPane.showMessageDialog(null, "소비기한일자 및 시분은 10자(2407011200 형식)로 입력하여야 합니다.");
					return;
				}
				
				
				System.out.println("qrGtin : [" + qrGtin + "]");
				System.out.println("qrSize : [" + qrSize + " " + qrSizeText + "]");
				System.out.println("qrLogo : [" + (qrLogo ? "예" : "아니오") + "]");
				
				// qrExpYmd and qrExpYmdhm come from the same fields, read in the same click, as
				// the texts just checked.
				FoodQRMakeAction foodQRMakeAction = new FoodQRMakeAction(qrGtin, qrSize, qrLogo, qrPath, qrExpYmd, qrExpYmdhm, qrTraceNo);
				// makeFoodQrCode returns false after printing any exception from encoding or
				// writing, so either dialog appears only after the file attempt has finished.
				if( foodQRMakeAction.makeFoodQrCode(SU.nst(prodName.getText())) )  JOptionPane.showMessageDialog(null, "QR코드를 생성하였습니다.");
				else JOptionPane.showMessageDialog(null, "QR코드를 생성 시 오류가 발생하였습니다.");
				
			}
		});
		
	}
}
